/*
 * Gives BaseSingleGroupFilterView its one scale group, taken from the third filter of the shared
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
 * 牛人-企业-"规模"筛选
 */
public class ScaleFilterView extends BaseSingleGroupFilterView {

    public ScaleFilterView(Context context) {
        super(context);
    }

    public ScaleFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ArrayList<FilterBean> getFilterBeen() {
        // A missing cached filter yields an empty list rather than null, so the list holds at most
        // one group.
        FilterBean scaleFilter = FilterBeanCache.getInstance().getThirdFilter();

        ArrayList<FilterBean> filterBeans = new ArrayList<>();
        if (scaleFilter != null) {
            filterBeans.add(scaleFilter);
        }
        return filterBeans;
    }
}
