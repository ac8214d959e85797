/*
 * Builds the demand filter panel: the base class's views for the fourth and second cached filters
 * come first, then createFilterViews appends a keywords section for the first cached filter. That
 * section is wired by hand: a KeywordsAdapter is filled with the filter's subFilterConfigModel
 * options, linked both ways to a fresh FilterBean through adapterToBean and beanToAdapter, and
 * given this view as its listener.
 */
package com.mitera.bradelia.module.main.views.filter.geekf1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.filtercache.FilterBeanCache;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;
import com.mitera.bradelia.module.main.views.filter.KeywordsAdapter;
import com.mitera.bradelia.views.ExpandableKeywordsView;

import java.util.ArrayList;

/**
 * 牛人-职位-"需求"筛选
 */
public class GeekDemandFilterView extends BaseFilterRuleView {

    public GeekDemandFilterView(Context context) {
        super(context);
    }

    public GeekDemandFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeekDemandFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void createFilterViews(Context context) {
        // The base views are created first, so the keywords section lands after them in container.
        super.createFilterViews(context);

        FilterBean eduFilter = FilterBeanCache.getInstance().getFirstFilter();
        // Without a cached first filter no keywords section is added.
        if (eduFilter != null) {
            View eduFilterView = LayoutInflater.from(context).inflate(R.layout.item_filter_keywords, container, false);

            TextView titleTv = (TextView) eduFilterView.findViewById(R.id.tv_condition_title);
            // Unlike the groups from getFilterBeen, this title is formatted with
            // filter_single_select_format.
            titleTv.setText(context.getString(R.string.filter_single_select_format, eduFilter.name));

            ExpandableKeywordsView eduKeywordsView = (ExpandableKeywordsView) eduFilterView.findViewById(R.id.kv_keywords);
            KeywordsAdapter eduAdapter = new KeywordsAdapter(context);
            eduAdapter.setData(eduFilter.subFilterConfigModel);
            eduKeywordsView.setAdapter(eduAdapter);

            container.addView(eduFilterView);

            // A new bean holding only code, name and paramName, not the option list, keys this
            // section in both maps.
            FilterBean eduBean = new FilterBean(eduFilter.code, eduFilter.name, eduFilter.paramName);
            adapterToBean.put(eduAdapter, eduBean);
            beanToAdapter.put(eduBean, eduAdapter);

            // Set after both maps are filled, so a listener callback can already look up this
            // adapter's bean.
            eduAdapter.setListener(this);
        }
    }

    @Override
    protected ArrayList<FilterBean> getFilterBeen() {
        // Salary comes before experience, and null entries are left out.
        FilterBean salaryFilter = FilterBeanCache.getInstance().getFourthFilter();
        FilterBean experienceFilter = FilterBeanCache.getInstance().getSecondFilter();

        ArrayList<FilterBean> list = new ArrayList<>();
        if (salaryFilter != null) {
            list.add(salaryFilter);
        }
        if (experienceFilter != null) {
            list.add(experienceFilter);
        }
        return list;
    }
}
