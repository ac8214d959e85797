/*
 * Lists installed map apps in a BaseAdapter, showing each app's icon and label. The PackageManager
 * is fetched once in the constructor and reused on each bind, and rows are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.mitera.bradelia.module.map.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.map.entity.InstalledMapApp;

import java.util.List;

/**
 * 地图选择适配器
 */
public class MapAppAdapter extends BaseAdapter {

    private Context context;
    private List<InstalledMapApp> items;
    private PackageManager packageManager;

    public MapAppAdapter(Context context, List<InstalledMapApp> items) {
        // Rejected up front because the PackageManager is read from it right away.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        this.context = context;
        this.items = items;
        this.packageManager = this.context.getPackageManager();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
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
        InstalledMapApp item = (InstalledMapApp) getItem(i);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_installed_map_app, viewGroup, false);
            holder = new ViewHolder(convertView);
            // The holder is tagged on the row so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Icon and label are loaded through the PackageManager on every bind, with nothing cached
        // per item.
        holder.icon.setImageDrawable(item.appInfo.loadIcon(packageManager));
        holder.label.setText(item.appInfo.loadLabel(packageManager));

        return convertView;
    }

    /**
     * Holds the two child views of one row, found once when the row is inflated.
     */
    static class ViewHolder {
        ImageView icon;
        TextView label;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_map_app_icon);
            label = (TextView) view.findViewById(R.id.tv_map_app_label);
        }
    }
}
