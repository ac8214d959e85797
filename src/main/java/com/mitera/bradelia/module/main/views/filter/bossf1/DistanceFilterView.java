/*
 * Stacks three children vertically: a tappable location line, a text for the empty state, and a
 * ListView of distances backed by DistanceListAdapter. setData supplies the distance level whose
 * sub levels fill the list, and setLocation sets the origin that is shown and passed on.
 * getDistanceLocation joins the picked sub level with that location. Picking a row keeps a single
 * selection in the adapter and tells the SelectionCallback so the other tabs clear. This view only
 * starts ChangeLocationActivity; a new location reaches it only through setLocation.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.activity.ChangeLocationActivity;
import com.mitera.bradelia.module.main.entity.DistanceLocationBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;

/**
 * The "nearby" tab of the district panel: the place the distances are measured from (a tap opens
 * ChangeLocationActivity to change it), the distances around it (one can be picked), or a text
 * that says why there are none.
 */
public class DistanceFilterView extends LinearLayout {
    private final TextView locationText;
    private final TextView emptyText;
    private final ListView listView;
    private final DistanceListAdapter adapter;
    /**
     * The level last given to setData; both the list rows and the result built by
     * getDistanceLocation come from it.
     */
    private LevelBean distance;
    /**
     * The origin of the distances; null until setLocation is called with a value.
     */
    private LocationService.LocationBean location;
    private BaseDistrictListView.SelectionCallback selectionCallback;

    public DistanceFilterView(Context context) {
        this(context, null);
    }

    public DistanceFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        locationText = new TextView(context);
        // The padding is in raw pixels, not dp, so it looks smaller on denser screens.
        locationText.setPadding(30, 20, 30, 20);
        locationText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fresh LevelBean built only from the distance's code and name, or null
                // if setData has not supplied a level.
                ChangeLocationActivity.start(getContext(), distance == null ? null : new LevelBean(distance.code, distance.name), location);
            }
        });
        addView(locationText);
        // Runs before emptyText and listView exist, which is fine because setLocation only touches
        // locationText. The line shows the no-location text from the start.
        setLocation(null);
        emptyText = new TextView(context);
        emptyText.setVisibility(GONE);
        addView(emptyText);
        listView = new ListView(context);
        addView(listView);
        adapter = new DistanceListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a row replaces the previous choice, so at most one distance is picked.
                // The notify redraws the mark.
                adapter.setSelectedItems((LevelBean) adapter.getItem(position));
                adapter.notifyDataSetChanged();
                if (selectionCallback != null) {
                    selectionCallback.clearOtherSelections();
                }
            }
        });
    }

    public void setOnSecondLevelItemSelectListener(BaseDistrictListView.SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    /** The distances offered: the sub levels of distance. */
    public void setData(LevelBean distance) {
        this.distance = distance;
        // A null level empties the list by passing null to the adapter.
        adapter.setData(distance == null ? null : distance.subLevelModeList);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedItem(LevelBean selected) {
        adapter.setSelectedItems(selected);
        adapter.notifyDataSetChanged();
    }

    public void setLocation(LocationService.LocationBean location) {
        this.location = location;
        // Falls back step by step: with no location it shows the no-location string; with a
        // location but no name it shows the location's toString.
        String place = location == null ? getContext().getString(R.string.filter_no_location)
                : location.name != null ? location.name : location.toString();
        // The place and the change-location label are joined with " · ", giving for example
        // "<place> · <change label>".
        locationText.setText(place + " · " + getContext().getString(R.string.filter_change_location));
    }

    /** A text in place of the distances (null shows the distances). */
    public void setEmptyView(String text) {
        emptyText.setText(text);
        // The text and the list are shown one at a time: a non-null text hides the list, and null
        // shows it again.
        emptyText.setVisibility(text == null ? GONE : VISIBLE);
        listView.setVisibility(text == null ? VISIBLE : GONE);
    }

    public void clearSelection() {
        // Passing null clears the adapter's mark; nothing is reported to the callback.
        adapter.setSelectedItems(null);
        adapter.notifyDataSetChanged();
    }

    /** The chosen distance (as the one sub level of a copy of the distance level) and the location. */
    public DistanceLocationBean getDistanceLocation() {
        LevelBean selected = adapter.getSelectedItems();
        // Returns nothing unless both a distance level and a picked row exist; the location may
        // still be null in a non-null result.
        if (distance == null || selected == null) {
            return null;
        }
        DistanceLocationBean bean = new DistanceLocationBean();
        // Builds a copy so the level from setData is left unchanged. For example, with sub levels
        // 1 km, 3 km and 5 km and 3 km picked, the copy holds only 3 km.
        LevelBean chosen = new LevelBean(distance.code, distance.name);
        chosen.subLevelModeList.add(selected);
        bean.distance = chosen;
        bean.location = location;
        return bean;
    }
}
