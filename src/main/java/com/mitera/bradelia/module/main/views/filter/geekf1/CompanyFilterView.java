/*
 * Supplies BaseFilterRuleView with the stage, scale and industry filter groups, read from the
 * shared FilterBeanCache singleton.
 */
package com.mitera.bradelia.module.main.views.filter.geekf1;

import android.content.Context;
import android.util.AttributeSet;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.filtercache.FilterBeanCache;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;

import java.util.ArrayList;

/**
 * 牛人-职位-"公司"筛选
 */
public class CompanyFilterView extends BaseFilterRuleView {

    public CompanyFilterView(Context context) {
        super(context);
    }

    public CompanyFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompanyFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ArrayList<FilterBean> getFilterBeen() {
        // The cache's fifth, third and sixth filters are collected in that order, and any that are
        // null are left out, so the list holds between zero and three entries.
        FilterBean stageFilter = FilterBeanCache.getInstance().getFifthFilter();
        FilterBean scaleFilter = FilterBeanCache.getInstance().getThirdFilter();
        FilterBean industryFilter = FilterBeanCache.getInstance().getSixthFilter();

        ArrayList<FilterBean> list = new ArrayList<>();
        if (stageFilter != null) {
            list.add(stageFilter);
        }
        if (scaleFilter != null) {
            list.add(scaleFilter);
        }
        if (industryFilter != null) {
            list.add(industryFilter);
        }
        return list;
    }
}
