/*
 * Gives BaseSingleGroupFilterView its one industry-type group, taken from the sixth filter of the
 * shared FilterBeanCache.
 */
package com.mitera.bradelia.module.main.views.filter.geekf4;

import android.content.Context;
import android.util.AttributeSet;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.filtercache.FilterBeanCache;
import com.mitera.bradelia.module.main.views.filter.BaseSingleGroupFilterView;

import java.util.ArrayList;

/**
 * 牛人-企业-"行业"筛选
 */
public class IndustryFilterView extends BaseSingleGroupFilterView {

    public IndustryFilterView(Context context) {
        super(context);
    }

    public IndustryFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndustryFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ArrayList<FilterBean> getFilterBeen() {
        // A missing cached filter yields an empty list rather than null, so the list holds at most
        // one group.
        FilterBean industryTypeFilter = FilterBeanCache.getInstance().getSixthFilter();

        ArrayList<FilterBean> filterBeans = new ArrayList<>();
        if (industryTypeFilter != null) {
            filterBeans.add(industryTypeFilter);
        }
        return filterBeans;
    }
}
