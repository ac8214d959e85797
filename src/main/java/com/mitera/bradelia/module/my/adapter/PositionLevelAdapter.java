/*
 * Adapts a list of LevelBean for a list widget, showing each item's name in a padded TextView; the
 * list can be swapped with setLevelList.
 */
package com.mitera.bradelia.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

/**
 * The first level of the position dictionary, one row per category; the item is the LevelBean.
 */
public class PositionLevelAdapter extends BaseAdapter {
    private final Context context;
    private List<LevelBean> levelList;

    public PositionLevelAdapter(Context context, List<LevelBean> levelList) {
        this.context = context;
        this.levelList = levelList;
    }

    /**
     * Only replaces the reference; the list redraws after the owner calls notifyDataSetChanged.
     */
    public void setLevelList(List<LevelBean> levelList) {
        this.levelList = levelList;
    }

    @Override
    public int getCount() {
        return LList.getCount(levelList);
    }

    @Override
    public LevelBean getItem(int position) {
        return LList.getElement(levelList, position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = Scale.dip2px(context, 16);
        view.setPadding(pad, pad, pad, pad);
        LevelBean level = getItem(position);
        // A null item shows an empty row.
        view.setText(level == null ? "" : level.name);
        return view;
    }
}
