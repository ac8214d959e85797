/*
 * Shows map search results, one row per PoiItem with its title and its snippet as the address
 * line. setItems swaps the list and refreshes the view, and rows reuse a ViewHolder kept in the
 * view tag.
 */
package com.mitera.bradelia.module.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.mitera.bradelia.R;

import java.util.List;

/**
 * 搜索适配器
 */
public class PoiItemAdapter extends BaseAdapter {

    private Context context;
    private List<PoiItem> items;

    public PoiItemAdapter(Context context, List<PoiItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Stores the given list reference without copying it; notifyDataSetChanged then makes the
     * attached list redraw from the new items.
     */
    public void setItems(List<PoiItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, such as before any results are set, counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PoiItem item = (PoiItem) getItem(i);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_map_search_result, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getTitle());
        // The snippet fills the address line.
        holder.address.setText(item.getSnippet());

        return convertView;
    }

    /**
     * Caches the title and address views of one row so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView title;
        TextView address;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.item_tv_result);
            address = (TextView) view.findViewById(R.id.item_tv_address);
        }
    }
}
