/*
 * Holds the multi-select state for one keyword group and builds its item views on request. setData
 * must be called first: it stores the options and resets the bean-to-view maps and the selection
 * list. createView then inflates or reuses one view per option and records the mapping in both
 * directions. A view's selected flag mirrors its membership in selectedViews, an option with code
 * 0 acts as a "none" entry that is lit only when nothing else is selected, and each change reports
 * the new count to the listener.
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

public class MultiSelectAdapter implements KeywordGroup, GroupViewProvider {
    private Context context;
    private List<FilterBean> beans;
    private ArrayList<View> selectedViews;
    private ArrayMap<FilterBean, View> beanToView;
    private ArrayMap<View, FilterBean> viewToBean;
    /**
     * View and bean of the code-0 option, set when that option's view is created; it stays null if
     * there is none, so every default toggle checks it.
     */
    private Pair<View, FilterBean> defaultPair;
    private OnCountChangeListener listener;

    public MultiSelectAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FilterBean> beans) {
        this.beans = beans;
        beanToView = new ArrayMap<>();
        viewToBean = new ArrayMap<>();
        selectedViews = new ArrayList<>();
    }

    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public ArrayList<FilterBean> getSelectedItems() {
        ArrayList<FilterBean> items = new ArrayList<>();
        for (View selectedView : selectedViews) {
            // Beans are looked up through viewToBean, so items come back in the order they were
            // selected.
            items.add(viewToBean.get(selectedView));
        }
        return items;
    }

    @Override
    public void clearSelection() {
        if (defaultPair != null) {
            // The default entry is lit and every other view unset, so the group reads as "none"
            // and reports 0.
            defaultPair.first.setSelected(true);
        }
        for (View selectedView : selectedViews) {
            selectedView.setSelected(false);
        }
        selectedViews.clear();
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
        for (FilterBean item : items) {
            // Only items whose view createView has already produced can be selected; the others
            // are skipped.
            if (beanToView.containsKey(item) && beanToView.get(item) != null) {
                View selectedView = beanToView.get(item);
                selectedView.setSelected(true);
                selectedViews.add(selectedView);
            }
        }
        // Example: items matching two views leave the default unlit and report 2; with no matches
        // the default is relit and 0 is reported.
        if (!selectedViews.isEmpty() && defaultPair != null) {
            defaultPair.first.setSelected(false);
        } else if (defaultPair != null) {
            defaultPair.first.setSelected(true);
        }
        if (selectedViews.isEmpty()) {
            notifySelectionCount(0);
        } else {
            notifySelectionCount(selectedViews.size());
        }
    }


    /**
     * Code 0 marks the "none" entry.
     */
    public boolean isDefaultItem(FilterBean bean) {
        return bean.code == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    public View createView(ViewGroup parent, int position) {
        final FilterBean bean = beans.get(position);
        View view;
        // A repeated request for the same option reuses its cached view, so the maps keep one view
        // per bean and only the click listener is replaced.
        if (beanToView.containsKey(bean) && beanToView.get(bean) != null) {
            view = beanToView.get(bean);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.filter_keywords_view_item, parent, false);
            beanToView.put(bean, view);
            viewToBean.put(view, bean);
        }
        // The default view is marked selected each time it is created.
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
        // Clicking the default clears every other selection and reports 0.
        if (isDefaultItem(bean)) {
            if (defaultPair != null) {
                defaultPair.first.setSelected(true);
            }
            for (View selectedView : selectedViews) {
                selectedView.setSelected(false);
            }
            selectedViews.clear();
            notifySelectionCount(0);
        } else {
            // Toggles the clicked view; the contains checks keep selectedViews free of duplicates.
            // Example: with A selected, clicking B gives [A, B] and count 2, and clicking A again
            // gives [B] and count 1.
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            if (isSelected && !selectedViews.contains(v)) {
                selectedViews.add(v);
            } else if (!isSelected && selectedViews.contains(v)) {
                selectedViews.remove(v);
            }
            if (selectedViews.isEmpty() && defaultPair != null) {
                defaultPair.first.setSelected(true);
            } else if (defaultPair != null) {
                defaultPair.first.setSelected(false);
            }
            notifySelectionCount(selectedViews.size());
        }
    }

    @Override
    public int getColumnCount() {
        // Zero until setData supplies options.
        return beans == null ? 0 : beans.size();
    }

    private void notifySelectionCount(int size) {
        if (listener != null) {
            listener.onCountChanged(this, size);
        }
    }
}
