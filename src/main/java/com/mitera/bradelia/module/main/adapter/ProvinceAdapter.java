/*
 * Shows provinces as plain padded TextViews and marks the selected one with its own text colour
 * and a white background. The first province starts selected. setSelected only moves the mark in
 * memory, so the rows change only when the list next redraws.
 */
package com.mitera.bradelia.module.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.List;

/**
 * The provinces beside the city grid of LocationSelectionActivity; the chosen one is marked.
 */
public class ProvinceAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<LevelBean> provinces;
    private LevelBean selected;

    public ProvinceAdapter(Activity activity, List<LevelBean> provinces) {
        this.activity = activity;
        this.provinces = provinces;
        // A null or empty list starts with no selection, so no row is marked.
        this.selected = provinces == null || provinces.isEmpty() ? null : provinces.get(0);
    }

    public void setSelected(LevelBean selected) {
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // 12 dp turned into pixels: at density 2.0 the padding is 24 px on each side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        LevelBean level = provinces.get(position);
        text.setText(level.name);
        // A row matches by identity or by equal code, so a separate LevelBean for the same
        // province, such as one passed back in an Intent, still marks that row.
        boolean chosen = level == selected || (selected != null && selected.code == level.code);
        text.setTextColor(chosen ? Color.rgb(0x2B, 0xB9, 0x9B) : Color.rgb(0x33, 0x33, 0x33));
        text.setBackgroundColor(chosen ? Color.WHITE : Color.rgb(0xF5, 0xF5, 0xF5));
        return text;
    }
}
