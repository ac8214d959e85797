/*
 * Gives BaseSingleGroupFilterView its one stage group, taken from the fifth filter of the shared
 * FilterBeanCache.
 */
package com.mitera.bradelia.module.main.views.filter.geekf4;

import android.content.Context;
import android.util.AttributeSet;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.filtercache.FilterBeanCache;
import com.mitera.bradelia.module.main.views.filter.BaseSingleGroupFilterView;

import java.util.ArrayList;

/**
 * 牛人-企业-"阶段"筛选
 */
public class StageFilterView extends BaseSingleGroupFilterView {

    public StageFilterView(Context context) {
        super(context);
    }

    public StageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StageFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ArrayList<FilterBean> getFilterBeen() {
        // A missing cached filter yields an empty list rather than null, so the list holds at most
        // one group.
        FilterBean stageFilter = FilterBeanCache.getInstance().getFifthFilter();

        ArrayList<FilterBean> filterBeans = new ArrayList<>();
        if (stageFilter != null) {
            filterBeans.add(stageFilter);
        }
        return filterBeans;
    }
}
