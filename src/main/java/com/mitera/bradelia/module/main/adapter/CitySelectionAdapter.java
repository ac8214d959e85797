/*
 * Shows LevelBean entries in a RecyclerView. Each entry is either a tappable city row or a section
 * label, chosen by the sign of its code. getItemViewType reads the entry at the position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it only when the
 * entry has a non-empty name. Tapping a city row passes its LevelBean to the optional
 * OnCitySelectedListener.
 */
package com.mitera.bradelia.module.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

public class CitySelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    private List<LevelBean> cities;

    private OnCitySelectedListener listener;

    public void setListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCitySelectedListener {
        void onCitySelected(LevelBean level);
    }

    public CitySelectionAdapter(Activity activity, List<LevelBean> cities) {
        this.activity = activity;
        setCities(cities);
    }

    /**
     * Only swaps the list reference and does not notify, so the display changes only after the
     * caller notifies the adapter.
     */
    public void setCities(List<LevelBean> cities) {
        this.cities = cities;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is kept for a position with no entry. For example, code 0 or more gives 0 (a
        // city) and -1 gives 1 (a label).
        int type = 2;
        LevelBean level = getCity(position);
        if (level == null) {
            type = 2;
        } else if (level.code >= 0) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    private LevelBean getCity(int position) {
        return LList.getElement(cities, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_city_selection, parent, false);
            holder = new CityViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_city_selection_label, parent, false);
            holder = new LabelViewHolder(view);
        }
        // For any type other than 0 or 1 the holder stays null.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Catches the null holder produced for type 2.
        if (holder == null) {
            return;
        }

        final LevelBean city = getCity(position);
        if (holder instanceof CityViewHolder) {
            CityViewHolder cityHolder = (CityViewHolder)holder;
            // Only entries with a non-empty name are bound. The click listener is attached only in
            // that case.
            if (city != null && !TextUtils.isEmpty(city.name)) {
                String text = ImageUtils.formatName(city.name);
                cityHolder.cityText.setText(text);
                // The entry whose paramName is "locationCity" gets a location icon on its left.
                // Every other row has its drawables cleared, so a recycled row does not keep the
                // icon.
                if (LText.equal(city.paramName, "locationCity")) {
                    cityHolder.cityText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_location_selection, 0, 0, 0);
                } else {
                    cityHolder.cityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                cityHolder.cityLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so a listener set after binding is
                        // still used.
                        if (listener != null) {
                            listener.onCitySelected(city);
                        }
                    }
                });
            }
        } else if (holder instanceof LabelViewHolder) {
            LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
            if (city != null && !TextUtils.isEmpty(city.name)) {
                labelViewHolder.labelText.setText(city.name);
            }
        }
    }

    @Override
    public int getItemCount() {
        return LList.getCount(cities);
    }

    private static class CityViewHolder extends RecyclerView.ViewHolder {

        MTextView cityText;

        LinearLayout cityLayout;

        CityViewHolder(View itemView) {
            super(itemView);
            cityLayout = (LinearLayout) itemView.findViewById(R.id.ll_city);
            cityText = (MTextView) itemView.findViewById(R.id.tv_city);
        }
    }

    private static class LabelViewHolder extends RecyclerView.ViewHolder {

        MTextView labelText;

        LabelViewHolder(View itemView) {
            super(itemView);
            labelText = (MTextView) itemView.findViewById(R.id.tv_city_label);

        }
    }
}
