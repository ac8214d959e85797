/*
 * Builds a filter panel of keyword groups. On construction it inflates the panel layout, asks the
 * subclass for its categories through getFilterBeen, and adds one titled row per category, each
 * backed by a MultiSelectAdapter. Two maps link each adapter to a fresh copy of its category bean
 * that holds code, name and paramName but no options, so setSelectedItems can route incoming
 * selections by bean and confirm can gather them per adapter. Each adapter reports its selected
 * count through onCountChanged, which caches it and relabels the confirm button with the total.
 * The reset button clears every group, and the confirm button passes the non-empty groups to the
 * OnConfirmListener.
 */
package com.mitera.bradelia.module.main.views.filter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.views.ExpandableKeywordsView;

import java.util.ArrayList;

/**
 * 各种带有搜索条件的选择列表
 * 这个类，包装了多单多选的功能，但供以下地方使用：
 * - 多个单/多选类别
 * - 以viewGroup的形式，显示多单/多选
 */
public abstract class BaseFilterRuleView extends FrameLayout implements View.OnClickListener, KeywordGroup.OnCountChangeListener {
    // 子项adapter实例与FilterBean的映射关系
    protected ArrayMap<KeywordGroup, FilterBean> adapterToBean = new ArrayMap<>();
    // FilterBean与子项adapter实例的映射关系
    protected ArrayMap<FilterBean, KeywordGroup> beanToAdapter = new ArrayMap<>();
    /**
     * Last count each group reported, summed by updateConfirmText; a group that has never reported
     * is absent and adds nothing to the total.
     */
    protected ArrayMap<KeywordGroup, Integer> adapterToCount = new ArrayMap<>();
    protected LinearLayout container;
    protected TextView confirmButton;
    protected OnConfirmListener confirmListener;

    @Override
    public void onCountChanged(KeywordGroup adapter, int size) {
        // Only a new group or a changed count triggers a relabel, so repeated reports of the same
        // number do no extra work; the stored Integer is unboxed for the comparison.
        if (!adapterToCount.containsKey(adapter) || adapterToCount.get(adapter) != size) {
            adapterToCount.put(adapter, size);
            updateConfirmText();
        }
    }

    public BaseFilterRuleView(Context context) {
        this(context, null);
    }

    public BaseFilterRuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFilterRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside the superclass constructor chain, so a subclass's getFilterBeen and
        // createFilterViews execute before that subclass's own field initializers have run and
        // must not rely on them.
        initView(context);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm(ArrayList<FilterBean> selectedItems);
    }

    /**
     * Supplies the categories to show; each bean's subFilterConfigModel holds that group's
     * options. It is called once, during construction.
     */
    protected abstract ArrayList<FilterBean> getFilterBeen();

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.select_filter_layout, this, true);
        container = (LinearLayout) findViewById(R.id.ll_container);
        // Must follow the container lookup, since every row is added to container.
        createFilterViews(context);
        findViewById(R.id.reset).setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
    }

    protected void createFilterViews(Context context) {
        for (FilterBean parent : getFilterBeen()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_filter_keywords, container, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_condition_title);
            textView.setText(parent.name);
            ExpandableKeywordsView keywordsView = (ExpandableKeywordsView) view.findViewById(R.id.kv_keywords);
            MultiSelectAdapter adapter = new MultiSelectAdapter(context);
            adapter.setData(parent.subFilterConfigModel);
            keywordsView.setAdapter(adapter);
            container.addView(view);
            // The map key is a new bean without the option list, not the caller's bean;
            // collectSelectedItems later fills its option list with the current selection, and
            // lookups in beanToAdapter rely on FilterBean's equals and hashCode.
            FilterBean bean = new FilterBean(parent.code, parent.name, parent.paramName);
            adapterToBean.put(adapter, bean);
            beanToAdapter.put(bean, adapter);
            adapter.setListener(this);
        }
    }

    public void setSelectedItems(ArrayList<FilterBean> beans) {
        if (beans != null) {
            for (FilterBean bean : beans) {
                // Each incoming bean picks its group by lookup, and its subFilterConfigModel gives
                // the options to mark; beans matching no group are skipped, and groups not
                // mentioned keep their current selection. A group with no options throws
                // IllegalStateException from its adapter.
                if (beanToAdapter.containsKey(bean) && beanToAdapter.get(bean) != null) {
                    KeywordGroup adapter = beanToAdapter.get(bean);
                    adapter.setSelectedItems(bean.subFilterConfigModel);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                resetAll();
                break;
            case R.id.confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    /**
     * 设置adapter的默认选中
     */
    protected void resetAll() {
        // Clearing makes each adapter report 0, which resets the confirm label through
        // onCountChanged.
        for (KeywordGroup adapter : adapterToBean.keySet()) {
            adapter.clearSelection();
        }
    }

    protected void confirm() {
        if (confirmListener != null) {
            // Nothing is collected when no listener is set, so the stored beans keep their
            // previous option lists.
            ArrayList<FilterBean> selected = collectSelectedItems();
            confirmListener.onConfirm(selected);
        }
    }

    /**
     * Returns only groups with at least one selection. The stored group bean's items are replaced
     * with the current selection, so that same bean instance is returned on every call.
     */
    protected ArrayList<FilterBean> collectSelectedItems() {
        ArrayList<FilterBean> selected = new ArrayList<>();
        for (KeywordGroup adapter : adapterToBean.keySet()) {
            // getSelectedItems builds a new list on every call, so it is called once to test for
            // emptiness and again to copy.
            if (!adapter.getSelectedItems().isEmpty()) {
                FilterBean parent = adapterToBean.get(adapter);
                parent.subFilterConfigModel.clear();
                parent.subFilterConfigModel.addAll(adapter.getSelectedItems());
                selected.add(parent);
            }
        }
        return selected;
    }

    protected String getConfirmText(int selectedCount) {
        // Example: a count of 3 formats confirm_count_format with 3, while 0 falls back to the
        // plain confirm string.
        if (selectedCount == 0) {
            return getContext().getString(R.string.string_confirm);
        } else {
            return getContext().getString(R.string.confirm_count_format, selectedCount);
        }
    }

    public void updateConfirmText() {
        int count = 0;
        // Sums the cached per-group counts; for example, groups at 2, 0 and 1 give 3.
        for (Integer c : adapterToCount.values()) {
            count += c;
        }
        confirmButton.setText(getConfirmText(count));
    }
}
