/*
 * Holds the one-choice selection state for a keyword group and builds an item view per option on
 * request. setData must come first, since it stores the options and the fresh bean-to-view maps
 * that createView fills. The choice itself is the single field selectedView. An option with code 0
 * is the "none" entry, lit whenever selectedView is null, and each change reports 0 or 1 to the
 * listener.
 */
package com.mitera.bradelia.module.main.views.filter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.views.GroupViewProvider;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectAdapter implements KeywordGroup, GroupViewProvider {

    private Context context;
    private List<FilterBean> beans;
    /**
     * At most one chosen non-default view; null means only the default is in effect.
     */
    private View selectedView;
    private ArrayMap<FilterBean, View> beanToView;
    private ArrayMap<View, FilterBean> viewToBean;
    /**
     * View and bean of the code-0 option, set when its view is created; null if the options have
     * none.
     */
    private Pair<View, FilterBean> defaultPair;
    private OnCountChangeListener listener;

    public SingleSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    public boolean isDefaultItem(FilterBean bean) {
        return bean.code == 0;
    }

    public void setData(List<FilterBean> beans) {
        this.beans = beans;
        beanToView = new ArrayMap<>();
        viewToBean = new ArrayMap<>();
    }

    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public ArrayList<FilterBean> getSelectedItems() {
        ArrayList<FilterBean> items = new ArrayList<>();
        // Returns a list of zero or one element, so callers can treat single- and multi-select
        // groups alike.
        if (selectedView != null && viewToBean.containsKey(selectedView) &&
                viewToBean.get(selectedView) != null) {
            items.add(viewToBean.get(selectedView));
        }
        return items;
    }

    @Override
    public void clearSelection() {
        if (defaultPair != null) {
            defaultPair.first.setSelected(true);
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        notifySelectionCount(0);
    }

    @Override
    public void setSelectedItems(List<FilterBean> items) {
        // Selection is matched against views produced by createView, so options must be set; an
        // empty option list is rejected.
        if (beans == null || beans.isEmpty()) {
            throw new IllegalStateException("You must set item before set selected.");
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        clearSelection();
        // Only the first item counts; for example, items [B, C] select B and ignore C, and an
        // unmatched first item leaves nothing selected.
        if (items.size() > 0) {
            FilterBean item = items.get(0);
            if (beanToView.containsKey(item) && beanToView.get(item) != null) {
                View selectedView = beanToView.get(item);
                selectedView.setSelected(true);
                this.selectedView = selectedView;
            }
        }
        // This reads the field, since the local of the same name in the block above is out of
        // scope here.
        if (selectedView != null && defaultPair != null) {
            defaultPair.first.setSelected(false);
        } else if (defaultPair != null) {
            defaultPair.first.setSelected(true);
        }
        // Reports 1 when the first item matched a created view, otherwise 0.
        if (selectedView == null) {
            notifySelectionCount(0);
        } else {
            notifySelectionCount(1);
        }
    }

    @Override
    public View createView(ViewGroup parent, int position) {
        final FilterBean bean = beans.get(position);
        View view;
        // A repeated request for the same option reuses its cached view, so the maps keep one view
        // per bean.
        if (beanToView.containsKey(bean) && beanToView.get(bean) != null) {
            view = beanToView.get(bean);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.filter_keywords_view_item, parent, false);
            beanToView.put(bean, view);
            viewToBean.put(view, bean);
        }
        if (isDefaultItem(bean)) {
            view.setSelected(true);
            defaultPair = new Pair<>(view, bean);
        }
        final TextView textView = (TextView) view.findViewById(R.id.keywords_view_text);
        textView.setText(bean.name);
        final View tempView = view;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(textView, tempView, bean);
            }
        });
        return view;
    }

    private void onItemClicked(TextView textView, View v, FilterBean bean) {
        // Choosing the default drops any current choice and reports 0.
        if (isDefaultItem(bean)) {
            if (selectedView != null) {
                selectedView.setSelected(false);
                selectedView = null;
            }
            if (defaultPair != null) {
                defaultPair.first.setSelected(true);
            }
            notifySelectionCount(0);
        } else {
            // Clicking the view that is already chosen deselects it and falls back to the default.
            if (selectedView == v) {
                selectedView = null;
                v.setSelected(false);
                if (defaultPair != null) {
                    defaultPair.first.setSelected(true);
                }
                notifySelectionCount(0);
            } else {
                // Switching choice: with A chosen, clicking B unlights A, lights B, reports 1,
                // then unlights the default.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                notifySelectionCount(1);
                if (defaultPair != null) {
                    defaultPair.first.setSelected(false);
                }
            }
        }
    }

    private void notifySelectionCount(int size) {
        if (listener != null) {
            listener.onCountChanged(this, size);
        }
    }

    @Override
    public int getColumnCount() {
        // Zero until setData supplies options.
        return beans == null ? 0 : beans.size();
    }
}
