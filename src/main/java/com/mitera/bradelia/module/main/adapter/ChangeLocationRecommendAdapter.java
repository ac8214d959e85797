/*
 * Lists location choices in a RecyclerView as up to three rows. The first shows the current
 * location, if one was given. The second holds every non-null saved location, if the list is
 * non-empty. The last is a "select on map" row that is always present. getItemViewType and
 * getItemCount both base these rows on the same two presence checks, and the rows map to view
 * types 0, 1 and 2. Clicks go to the optional listener: the current location reports type 2, a
 * saved entry reports type 3, and the map row calls onSelectOnMap.
 */
package com.mitera.bradelia.module.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class ChangeLocationRecommendAdapter extends RecyclerView.Adapter {
    private Activity activity;

    private LocationService.LocationBean currentLocation;

    private List<LocationService.LocationBean> locations;

    private LocationRecommendListener listener;

    public void setListener(LocationRecommendListener listener) {
        this.listener = listener;
    }

    /**
     * The int passed to onLocationSelected tells the rows apart: 2 for the current location, 3 for
     * a saved location.
     */
    public interface LocationRecommendListener {
        void onLocationSelected(LocationService.LocationBean locationBean, int type);
        void onSelectOnMap();
    }

    public ChangeLocationRecommendAdapter(Activity activity, LocationService.LocationBean current, List<LocationService.LocationBean> locations) {
        this.activity = activity;
        this.currentLocation = current;
        this.locations = locations;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any other view type, such as 3 from an out-of-range position, gets a bare empty View.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_change_location_recommend_current, parent, false);
            holder = new CurrentLocationViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_change_location_history_search, parent, false);
            holder = new HistoryViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_change_location_select_on_map, parent, false);
            holder = new MapSelectViewHolder(view);
        } else {
            holder = new EmptyViewHolder(new View(activity));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Checks both the computed type and the holder class, so a mismatched holder is left
        // unbound.
        if (type == 0 && holder instanceof CurrentLocationViewHolder) {
            CurrentLocationViewHolder currentLocationViewHolder = (CurrentLocationViewHolder) holder;
            currentLocationViewHolder.locationText.setText(currentLocation.street);
            currentLocationViewHolder.locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLocationSelected(currentLocation, 2);
                    }
                }
            });
        } else if (type == 1 && holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            // The holder may be recycled, so the old entries are cleared before the child views
            // are added again.
            historyViewHolder.historyList.removeAllViews();
            // The locations list is read directly here. This row exists only when getItemCount
            // found at least one location.
            int xx = locations.size();
            for (int i = 0; i < xx; ++i) {
                final LocationService.LocationBean location = locations.get(i);
                if (location != null) {
                    // Each non-null location becomes its own inflated child view. Null entries are
                    // skipped without leaving a gap.
                    View viewItem = LayoutInflater.from(activity).inflate(R.layout.item_change_location_suggest_word, null);
                    MTextView suggestText = (MTextView)viewItem.findViewById(R.id.tv_suggest_word);
                    suggestText.setText(location.address);
                    historyViewHolder.historyList.addView(viewItem);

                    viewItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onLocationSelected(location, 3);
                            }
                        }
                    });
                }
            }
        } else if (type == 2 && holder instanceof MapSelectViewHolder) {
            MapSelectViewHolder mapSelectViewHolder = (MapSelectViewHolder) holder;
            mapSelectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSelectOnMap();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with no current location and two saved locations, xx=0 and yy=1. Position 0
        // gives type 1 and position 1 gives type 2. With a current location and no saved ones,
        // position 0 gives type 0 and position 1 gives type 2.
        int type = 0;
        int xx = currentLocation == null ? 0 : 1;
        int yy = LList.getCount(locations) <= 0 ? 0 : 1;
        int zz = 1;
        // A negative position also enters this branch, fails both range checks, and ends as type
        // 3.
        if (position < 0 || position >= xx) {
            if (position >= xx && position < xx + yy) {
                type = 1;
            } else if (position >= xx + yy && position < xx + yy + zz) {
                type = 2;
            } else {
                type = 3;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (currentLocation != null) {
            count += 1;
        }

        if (LList.getCount(locations) > 0) {
            count += 1;
        }

        // The "select on map" row is counted every time, so the count is always between 1 and 3.
        count += 1;
        return count;
    }

    private static class CurrentLocationViewHolder extends RecyclerView.ViewHolder {

        private MTextView locationText;

        CurrentLocationViewHolder(View itemView) {
            super(itemView);
            locationText = (MTextView)itemView.findViewById(R.id.tv_location);
        }
    }

    private static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout historyList;

        HistoryViewHolder(View itemView) {
            super(itemView);
            historyList = (LinearLayout) itemView.findViewById(R.id.ll_history_list);
        }
    }

    /**
     * Has no fields, because onBindViewHolder sets the click listener on itemView directly.
     */
    private static class MapSelectViewHolder extends RecyclerView.ViewHolder {

        MapSelectViewHolder(View itemView) {
            super(itemView);
        }
    }
}
