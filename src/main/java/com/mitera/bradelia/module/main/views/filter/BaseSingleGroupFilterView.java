/*
 * Filter panel variant whose rows show no category title. It repeats the base row-building steps,
 * including both adapter and bean maps, but hides each row's title view, and inherits all
 * selection, reset, confirm and count handling unchanged.
 */
package com.mitera.bradelia.module.main.views.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.views.ExpandableKeywordsView;

public abstract class BaseSingleGroupFilterView extends BaseFilterRuleView {

    public BaseSingleGroupFilterView(Context context) {
        super(context);
    }

    public BaseSingleGroupFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSingleGroupFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void createFilterViews(Context context) {
        for (FilterBean parent : getFilterBeen()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_filter_keywords, container, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_condition_title);
            // GONE takes the title out of layout entirely, so the keyword row uses its space; the
            // category name is still kept on the mapped bean.
            textView.setVisibility(GONE);
            ExpandableKeywordsView keywordsView = (ExpandableKeywordsView) view.findViewById(R.id.kv_keywords);
            MultiSelectAdapter adapter = new MultiSelectAdapter(context);
            adapter.setData(parent.subFilterConfigModel);
            keywordsView.setAdapter(adapter);
            container.addView(view);
            // The map keys are built exactly as in the base class, so setSelectedItems and
            // collectSelectedItems behave the same here.
            FilterBean bean = new FilterBean(parent.code, parent.name, parent.paramName);
            adapterToBean.put(adapter, bean);
            beanToAdapter.put(bean, adapter);
            adapter.setListener(this);
        }
    }
}
