/*
 * Adds one gender group, "性别", with the options "不限" (0), "女" (10) and "男" (11). The options are
 * shown through a SingleSelectAdapter inside an ExpandableKeywordsView. The adapter is registered
 * in the base class's adapterToBean and beanToAdapter maps, and this view is set as its listener.
 * This class overrides neither confirm nor reset, so those come from BaseFilterRuleView.
 */
package com.mitera.bradelia.module.commend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;
import com.mitera.bradelia.module.main.views.filter.SingleSelectAdapter;
import com.mitera.bradelia.views.ExpandableKeywordsView;

import java.util.ArrayList;

public class AdvancedOtherFilterView extends BaseFilterRuleView {
    public AdvancedOtherFilterView(Context context) {
        this(context, null);
    }

    public AdvancedOtherFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedOtherFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void createFilterViews(Context context) {
        addGenderView(context);
    }

    private FilterBean createGenderFilter() {
        FilterBean genderBean = new FilterBean(0, "性别", "gender");
        genderBean.subFilterConfigModel.add(new FilterBean(0, "不限"));
        genderBean.subFilterConfigModel.add(new FilterBean(10, "女"));
        genderBean.subFilterConfigModel.add(new FilterBean(11, "男"));
        return genderBean;
    }

    private void addGenderView(Context context) {
        FilterBean filterBean = createGenderFilter();
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_keywords, container, false);
        TextView titleTv = view.findViewById(R.id.tv_condition_title);
        titleTv.setText(filterBean.name);
        ExpandableKeywordsView keywordsView = view.findViewById(R.id.kv_keywords);
        SingleSelectAdapter adapter = new SingleSelectAdapter(context);
        adapter.setData(filterBean.subFilterConfigModel);
        keywordsView.setAdapter(adapter);
        container.addView(view);
        // Built with the group's code, name and paramName but without copying its option list. So
        // the registered bean does not share the options shown in the adapter.
        FilterBean targetBean = new FilterBean(filterBean.code, filterBean.name, filterBean.paramName);
        adapterToBean.put(adapter, targetBean);
        beanToAdapter.put(targetBean, adapter);
        // The listener is attached only after the adapter is in both maps.
        adapter.setListener(this);
    }

    @Override
    protected ArrayList<FilterBean> getFilterBeen() {
        return null;
    }
}
