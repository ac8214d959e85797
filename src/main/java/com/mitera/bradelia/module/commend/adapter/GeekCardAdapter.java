/*
 * Shows geek cards from a list of ServerGeekListBean. getView inflates item_geek_card only when no
 * recycled view is given, keeps a GeekCardHolder in the view's tag, and lets the holder's bind
 * fill the row for each position. setData swaps the list reference without notifying, so callers
 * must call notifyDataSetChanged themselves.
 */
package com.mitera.bradelia.module.commend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.viewholder.GeekCardHolder;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerGeekListBean;

/**
 * 牛人卡片列表Adapter
 */

public class GeekCardAdapter extends BaseAdapter {
    private Activity activity;
    private List<ServerGeekListBean> geeks;

    public GeekCardAdapter(Activity activity, List<ServerGeekListBean> geeks) {
        this.activity = activity;
        this.geeks = geeks;
    }

    public void setData(List<ServerGeekListBean> geeks) {
        this.geeks = geeks;
    }

    @Override
    public int getCount() {
        return LList.getCount(geeks);
    }

    public ServerGeekListBean getGeek(int position) {
        return LList.getElement(geeks, position);
    }

    @Override
    public Object getItem(int position) {
        return getGeek(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GeekCardHolder holder;
        ServerGeekListBean item = getGeek(position);

        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the row's XML layout params
            // without adding the row to the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_geek_card, parent, false);
            holder = new GeekCardHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GeekCardHolder) convertView.getTag();
        }

        holder.bind(item);
        return convertView;
    }
}
