/*
 * Shows PoiItem search results as one-line text rows through LBaseAdapter, reusing each row's
 * TextView through a SuggestViewHolder kept in the view tag. It inflates the same
 * item_change_location_suggest_word layout that ChangeLocationRecommendAdapter uses for saved
 * locations.
 */
package com.mitera.bradelia.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;

import java.util.List;

public class LocationSuggestAdapter extends LBaseAdapter {
    public LocationSuggestAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, Object item, LayoutInflater mInflater) {
        // The cast assumes every item in the adapter's data is a PoiItem.
        return getSuggestView(position, convertView, (PoiItem)item, mInflater);
    }

    public View getSuggestView(int position, View convertView, PoiItem poiItem, LayoutInflater mInflater) {
        SuggestViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout params are not applied.
            convertView = mInflater.inflate(R.layout.item_change_location_suggest_word, null);
            viewHolder = new SuggestViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SuggestViewHolder) convertView.getTag();
        }

        // A null item leaves a recycled row showing its previous title.
        if (poiItem != null) {
            viewHolder.titleView.setText(poiItem.getTitle());
        }
        return convertView;
    }

    static class SuggestViewHolder {

        MTextView titleView;

        public SuggestViewHolder(View convertView) {
            titleView = (MTextView) convertView.findViewById(R.id.tv_suggest_word);
        }
    }
}
