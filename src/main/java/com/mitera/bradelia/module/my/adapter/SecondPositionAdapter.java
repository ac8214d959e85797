/*
 * Lists position names as plain strings and highlights the single row whose index equals
 * selectedIndex, giving it a white background and green text. Every other row gets the common
 * background and the preloaded unselected color. Selection starts at 0 and is moved by
 * setSelectedIndex.
 */
package com.mitera.bradelia.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class SecondPositionAdapter extends BaseAdapter {

    private Context context;
    private List<String> positions;

    private int selectedIndex;
    private int unselectedColor;

    public SecondPositionAdapter(Context context, List<String> positions) {
        this.context = context;
        this.positions = positions;
        selectedIndex = 0;
        // Looked up once since every unselected row uses it, while the selected color is fetched
        // on each bind.
        unselectedColor = context.getResources().getColor(R.color.text_c1);
    }

    /**
     * Only stores the index; rows show the new selection when getView runs again, e.g. after
     * notifyDataSetChanged. An index outside the list highlights no row.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return LList.getCount(positions);
    }

    @Override
    public Object getItem(int position) {
        return LList.getElement(positions, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SecondPositionViewHolder holder;
        if (convertView == null) {
            holder = new SecondPositionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_second_position, null);
            holder.nameText = (MTextView) convertView.findViewById(R.id.tv_second_position_name);
            convertView.setTag(holder);
        } else {
            holder = (SecondPositionViewHolder) convertView.getTag();
        }

        holder.nameText.setText(positions.get(position));
        // Both background and text color are set in each branch because a recycled view may still
        // carry the other state.
        if (position != selectedIndex) {
            convertView.setBackgroundResource(R.color.app_common_bg);
            holder.nameText.setTextColor(unselectedColor);
        } else {
            convertView.setBackgroundResource(R.color.app_white);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.app_green));
        }
        return convertView;
    }

    static class SecondPositionViewHolder {
        MTextView nameText;
    }
}
