/*
 * Builds a two-pane picker, split left and right, over one BaseFilterAdapter that holds all the
 * selection state; this view keeps none of its own. A tap on the left sets the adapter's selected
 * group, and the right pane then reads that group's children. A tap on the right toggles that
 * child, asks the SelectionCallback to clear the other tabs, and then refreshes. Every change ends
 * in refresh, which redraws both lists and reports the adapter's picked count to the IntCallback.
 * Taps do nothing until setAdapter has been called.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitera.bradelia.module.main.IntCallback;

/**
 * Two lists side by side over one BaseFilterAdapter: the groups (a city's districts, a subway's
 * lines) on the left, the chosen group's items on the right. Tapping items picks several; the
 * listener hears how many are picked, and the panel is told to clear the other tabs.
 */
public class BaseDistrictListView<T> extends LinearLayout {

    /** Told when an item is picked here, so the other kinds of choice can be cleared. */
    public interface SelectionCallback {
        void clearOtherSelections();
    }

    /**
     * Both lists are created in code rather than inflated, so no layout file is involved.
     */
    private final ListView groupList;
    private final ListView childList;
    /**
     * Null until setAdapter is called, which is why every handler and Rows.getCount check it
     * first.
     */
    private BaseFilterAdapter<T> adapter;
    private IntCallback listener;
    private SelectionCallback selectionCallback;

    public BaseDistrictListView(@NonNull Context context) {
        this(context, null);
    }

    public BaseDistrictListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDistrictListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        groupList = new ListView(context);
        childList = new ListView(context);
        // Width 0 with weight 1 on each list splits the width evenly; for example, a 720 px wide
        // view gives each list 360 px.
        addView(groupList, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(childList, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // Changing the selected group changes what the right-hand Rows reads, so
                    // refresh is needed for the child list to ask for its count again.
                    adapter.setSelectedPosition(position);
                    refresh();
                }
            }
        });
        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // The toggle comes first, so the count that refresh reports already includes
                    // this tap.
                    adapter.toggleChildPosition(position);
                    if (selectionCallback != null) {
                        selectionCallback.clearOtherSelections();
                    }
                    refresh();
                }
            }
        });
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public void setOnSecondLevelItemSelectListener(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public void setAdapter(BaseFilterAdapter<T> adapter) {
        this.adapter = adapter;
        // Two Rows adapters read the same BaseFilterAdapter, one for each side. Each call installs
        // a fresh pair that replaces the old one.
        groupList.setAdapter(new Rows(true));
        childList.setAdapter(new Rows(false));
        // Refreshing here reports the count for the new adapter right away, before any tap.
        refresh();
    }

    /** Shows a choice made before (for example the list's current filter). */
    public void setSelectedItems(T selected) {
        // A null choice is ignored, so this cannot clear a selection; clearSelection does that.
        if (adapter != null && selected != null) {
            adapter.setData(selected);
            refresh();
        }
    }

    /** The choice as the adapter gives it back (null when nothing is picked). */
    public T getSelectedItems() {
        return adapter == null ? null : adapter.getCurrentData();
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
            refresh();
        }
    }

    /**
     * Every caller reaches this only after setAdapter has installed the Rows, so both casts find
     * BaseAdapter instances.
     */
    private void refresh() {
        ((BaseAdapter) groupList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) childList.getAdapter()).notifyDataSetChanged();
        // The count is sent on every refresh, even when it has not changed, including a tap on a
        // group row.
        if (listener != null && adapter != null) {
            listener.onIndexChanged(adapter.getSelectedCount());
        }
    }

    /**
     * Forwards one ListView's questions to the shared BaseFilterAdapter; the groups flag decides
     * whether the group or the child methods answer.
     */
    private class Rows extends BaseAdapter {
        private final boolean groups;

        Rows(boolean groups) {
            this.groups = groups;
        }

        @Override
        public int getCount() {
            if (adapter == null) return 0;
            // The right side always follows the selected group; for example, if group 2 has 5
            // children, the right list shows 5 rows.
            return groups ? adapter.getGroupCount() : adapter.getChildCount(adapter.getSelectedPosition());
        }

        @Override
        public Object getItem(int position) {
            // The list only asks for rows when getCount is above zero, and that needs an adapter,
            // so this does not check for null.
            return groups ? adapter.getGroup(position) : adapter.getChild(adapter.getSelectedPosition(), position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids do not last across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = groups ? adapter.getGroupView(position, convertView, parent)
                    : adapter.getChildView(adapter.getSelectedPosition(), position, convertView, parent);
            // When the adapter returns null, an empty View takes its place, so the ListView always
            // receives a row.
            return view != null ? view : new View(parent.getContext());
        }
    }
}
