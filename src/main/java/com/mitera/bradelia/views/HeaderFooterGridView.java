/*
 * Shows caller-supplied header views in front of an adapter's items and footer views after them by
 * giving GridView a private wrapper adapter instead of the caller's. The wrapper reads the header
 * list, the footer list and the caller's adapter on every call, so positions map as headers first,
 * then items, then footers. Adding or removing a header or footer, or any change the caller's
 * adapter reports through the observer, makes the wrapper notify the grid so it re-reads counts
 * and views.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows header views before the adapter's items and footer views after them,
 * each header and footer as one cell.
 */
public class HeaderFooterGridView extends GridView {

    /**
     * Order in these lists is display order; each view fills exactly one grid cell.
     */
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * The caller's adapter, or null, in which case only headers and footers are shown.
     */
    private ListAdapter adapter;
    private final WrapperAdapter wrapper = new WrapperAdapter();

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        wrapper.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        wrapper.notifyDataSetChanged();
    }

    /** As addHeaderView; the data and selectable flag of a list header play no part in a grid. */
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        addHeaderView(view);
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        addFooterView(view);
    }

    /**
     * Notifies even when the view was not in the list, so the grid always re-reads its counts.
     */
    public boolean removeHeaderView(View view) {
        boolean removed = headers.remove(view);
        wrapper.notifyDataSetChanged();
        return removed;
    }

    public boolean removeFooterView(View view) {
        boolean removed = footers.remove(view);
        wrapper.notifyDataSetChanged();
        return removed;
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the previous adapter so its later changes no longer refresh this grid.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(wrapper.observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(wrapper.observer);
        }
        // The grid always gets the wrapper, even for a null adapter; then the count is headers
        // plus footers.
        super.setAdapter(wrapper);
    }

    private class WrapperAdapter extends BaseAdapter {
        /**
         * Forwards the caller's adapter events as the wrapper's own, so the grid, which only knows
         * the wrapper, hears about them.
         */
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private int itemCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        @Override
        public int getCount() {
            return headers.size() + itemCount() + footers.size();
        }

        @Override
        public Object getItem(int position) {
            // Shifts past the headers: with 2 headers, position 5 maps to item 3. Header and
            // footer positions yield null here and -1 from getItemId.
            int item = position - headers.size();
            return item >= 0 && item < itemCount() ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headers.size();
            return item >= 0 && item < itemCount() ? adapter.getItemId(item) : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Always reports one more type than the caller's adapter declares.
            return (adapter == null ? 1 : adapter.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headers.size();
            // Header and footer cells report IGNORE_ITEM_VIEW_TYPE, which keeps the grid from
            // recycling them or handing them to the caller's adapter as convertView.
            return item >= 0 && item < itemCount() ? adapter.getItemViewType(item) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Header views are returned as they are and convertView is ignored, so the same
            // instance is shown each time.
            if (position < headers.size()) {
                return headers.get(position);
            }
            int item = position - headers.size();
            if (item < itemCount()) {
                return adapter.getView(item, convertView, parent);
            }
            // Anything past the items is a footer: with 2 headers, 10 items and 1 footer, position
            // 12 gives item index 10 and footer index 0.
            return footers.get(item - itemCount());
        }
    }
}
