/*
 * List adapter for distance options that marks one chosen LevelBean. The chosen item is kept in
 * selectedLevel and compared by code with each row as getView binds it. The matching row gets the
 * app_green text color and a visible check icon; every other row gets the text_c6 color and a
 * hidden icon.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LList;

public class DistanceListAdapter extends LBaseAdapter {
    /**
     * The single chosen option. It is compared by code, so a different instance with the same code
     * still matches.
     */
    private LevelBean selectedLevel;

    public DistanceListAdapter(Context context) {
        super(context);
    }

    public void setSelectedItems(LevelBean selectedItems) {
        // Null falls back to whatever is first in the adapter's data at the moment of the call.
        if (selectedItems == null) {
            selectedLevel = (LevelBean) LList.getElement(getData(), 0);
        } else {
            selectedLevel = selectedItems;
        }
    }

    public LevelBean getSelectedItems() {
        return selectedLevel;
    }

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater inflater) {
        return getItemView(position, convertView, (LevelBean) item, inflater);
    }

    public View getItemView(int bindPosition, View convertView, LevelBean itemData, LayoutInflater inflater) {
        ViewHolder holder;
        if (convertView == null) {
            // Each new row stores a ViewHolder in its tag, and recycled rows reuse it instead of
            // repeating findViewById.
            convertView = inflater.inflate(R.layout.item_distance_filter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves a recycled row's earlier text and state as they were.
        if (itemData != null) {
            holder.nameText.setText(itemData.name);
            if (selectedLevel != null && selectedLevel.code == itemData.code) {
                holder.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_green));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_c6));
                holder.checkIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        MTextView nameText;
        ImageView checkIcon;

        public ViewHolder(View rootView) {
            nameText = rootView.findViewById(R.id.tv_distance_name);
            checkIcon = rootView.findViewById(R.id.iv_selection);
        }
    }
}
