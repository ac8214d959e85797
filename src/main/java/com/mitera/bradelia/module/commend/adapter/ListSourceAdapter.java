/*
 * Ties a BaseSourceAdapter to a plain ListAdapter. An inner BaseAdapter answers counts, items,
 * view types and enabled state from the outer adapter's data source. onDataChanged refreshes the
 * list by notifying that inner adapter.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.mitera.bradelia.module.commend.interfaces.CommendViewSource;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;

public class ListSourceAdapter extends BaseSourceAdapter<ListAdapter> {

    private final ListViewAdapter adapter;

    public ListSourceAdapter(CommendViewSource viewFactory) {
        super(viewFactory);
        adapter = new ListViewAdapter();
    }

    @Override
    protected void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Non-static, so each call reads the outer adapter's current data source and registered view
     * types.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return getDataCount();
        }

        @Override
        public Object getItem(int position) {
            return getDataItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; they don't stay with an item when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(getDataSource(), position, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            DisableableItem item = getDataItem(position);
            return getViewTypeIndex(item);
        }

        @Override
        public int getViewTypeCount() {
            return getRegisteredViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return isItemEnabled(position);
        }
    }
}
