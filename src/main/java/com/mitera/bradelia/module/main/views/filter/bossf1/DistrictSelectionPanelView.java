/*
 * Panel with three tabs for picking a location filter: a district list, a subway list and a
 * distance filter tied to the device location. setData builds fresh adapters for both lists and
 * passes the distance options on. setSelection then restores earlier picks and chooses which tab
 * opens, and currentTab drives updateTabs, which shows one list with its indicator and highlighted
 * title. The lists call back through IntCallback to relabel the confirm button and through
 * SelectionCallback to clear the other tabs' picks. Confirm hands the listener the district pick
 * plus only the current tab's other choice.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.main.IntCallback;
import com.mitera.bradelia.module.main.LocationPermissionHelper;
import com.mitera.bradelia.module.main.entity.DistanceLocationBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

public class DistrictSelectionPanelView extends FrameLayout implements View.OnClickListener, IntCallback, BaseDistrictListView.SelectionCallback {
    private DistrictListView districtListView;
    private SubwayListView subwayListView;
    private DistanceFilterView distanceFilterView;
    private View subwayIndicator,districtIndicator, distanceIndicator;
    private MTextView districtText, subwayText, distanceText;
    private MButton confirmButton;
    private FrameLayout distanceLayout;
    private Group contentGroup;
    private ConstraintLayout optionsLayout;
    /**
     * Location carried by the last restored distance selection. It is kept when a later
     * setSelection brings no distance.
     */
    private LocationService.LocationBean currentLocation;
    /**
     * True when setData received distance options; only then does the distance tab check the
     * located city.
     */
    private boolean hasDistance;
    /**
     * Code of the city the distance options belong to. It is compared with the located city code,
     * and distanceName appears in the mismatch text. Both keep earlier values when new options
     * carry no distance tree.
     */
    private long distanceCode;
    private String distanceName;
    private Listener listener;
    //0: 区县，1: 地铁，2: 附近
    private int currentTab = 0;
    /**
     * Must be set before setSelection whenever the selected distance has options, and before any
     * tap on the distance tab, because both paths dereference it.
     */
    private LocationPermissionHelper locationRequester;
    /**
     * Both colors are resolved once in the constructor for the tab titles.
     */
    private int normalColor;
    private int selectedColor;

    public void setLocationPermissionRequestUtils(LocationPermissionHelper locationPermissionRequestUtils) {
        this.locationRequester = locationPermissionRequestUtils;
    }

    public DistrictSelectionPanelView(@NonNull Context context) {
        this(context, null);
    }

    public DistrictSelectionPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DistrictSelectionPanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalColor = ContextCompat.getColor(context, R.color.text_c6);
        selectedColor = ContextCompat.getColor(context, R.color.app_green);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated into this view, so findViewById on this and on rootView search the same tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_district_filter_panel, this);
        optionsLayout = rootView.findViewById(R.id.cl_options);
        distanceText = rootView.findViewById(R.id.tv_distance);
        districtText = rootView.findViewById(R.id.tv_district);
        subwayText = rootView.findViewById(R.id.tv_subway);
        distanceIndicator = rootView.findViewById(R.id.view_distance_indicator);
        districtIndicator = rootView.findViewById(R.id.view_district_indicator);
        subwayIndicator = rootView.findViewById(R.id.view_subway_indicator);
        districtListView = rootView.findViewById(R.id.lv_district);
        // Each list reports back to this panel both through setListener and through the
        // second-level selection listener.
        districtListView.setListener(this);
        districtListView.setOnSecondLevelItemSelectListener(this);
        subwayListView = rootView.findViewById(R.id.lv_subway);
        subwayListView.setListener(this);
        subwayListView.setOnSecondLevelItemSelectListener(this);
        distanceLayout = rootView.findViewById(R.id.fl_distance);
        distanceFilterView = findViewById(R.id.distance_filter_view);
        distanceFilterView.setOnSecondLevelItemSelectListener(this);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_reset).setOnClickListener(this);
        rootView.findViewById(R.id.fl_district).setOnClickListener(this);
        rootView.findViewById(R.id.fl_subway).setOnClickListener(this);
        rootView.findViewById(R.id.ll_switch_city).setOnClickListener(this);
        contentGroup = findViewById(R.id.group);
    }

    public void setData(LevelBean districtBean, LevelBean subwayBean, DistanceLocationBean distanceLevelBean) {
        if (districtBean == null && subwayBean == null) {
            // The tab row is hidden only when neither district nor subway data exists.
            optionsLayout.setVisibility(GONE);
        } else {
            optionsLayout.setVisibility(VISIBLE);
        }

        // New adapters are made on every call, so earlier selection state is dropped until
        // setSelection restores it.
        AreaListAdapter districtAdapter = new AreaListAdapter(getContext(), districtBean);
        districtListView.setAdapter(districtAdapter);

        AreaFilterAdapter subwayAdapter = new AreaFilterAdapter(getContext(), subwayBean);
        subwayListView.setAdapter(subwayAdapter);

        hasDistance = distanceLevelBean != null;
        // Without distance options the tab is hidden and made unclickable.
        if (distanceLevelBean == null) {
            distanceLayout.setVisibility(GONE);
            distanceLayout.setOnClickListener(null);
        } else {
            distanceLayout.setVisibility(VISIBLE);
            if (distanceLevelBean.distance != null) {
                distanceCode = distanceLevelBean.distance.code;
                distanceName = distanceLevelBean.distance.name;
            }
            distanceLayout.setOnClickListener(this);
            distanceFilterView.setData(distanceLevelBean.distance);
        }
    }

    public void setSelection(LevelBean selectedDistrict, LevelBean selectedSubway, DistanceLocationBean selectedDistance) {
        districtListView.setSelectedItems(selectedDistrict);
        subwayListView.setSelectedItems(selectedSubway);

        LevelBean selectedItem = null;
        if (selectedDistance != null) {
            if (selectedDistance.distance != null) {
                // Only the first distance sub-option counts as the picked one.
                selectedItem = LList.getElement(selectedDistance.distance.subLevelModeList, 0);
            }
            // When no distance selection is given, currentLocation keeps its value from an earlier
            // call.
            currentLocation = selectedDistance.location;
        }
        distanceFilterView.setSelectedItem(selectedItem);
        distanceFilterView.setLocation(currentLocation);

        // The distance tab opens only for a saved distance pick when onLocationFailed() returns
        // true. Otherwise a saved subway pick opens the subway tab, and anything else opens the
        // district tab. The && short-circuits, so locationRequester is touched only when a
        // distance pick exists.
        if (hasDistanceSubLevel(selectedDistance) && locationRequester.onLocationFailed()) {
            currentTab = 2;
        } else if (hasSubLevel(selectedSubway)) {
            currentTab = 1;
        } else {
            currentTab = 0;
        }
        updateTabs();
    }

    private void updateTabs() {
        // Reset to visible first, because only the distance branch may hide it.
        contentGroup.setVisibility(VISIBLE);
        switch (currentTab) {
            case 0:
                districtListView.setVisibility(VISIBLE);
                distanceFilterView.setVisibility(GONE);
                subwayListView.setVisibility(GONE);
                distanceIndicator.setVisibility(GONE);
                districtIndicator.setVisibility(VISIBLE);
                subwayIndicator.setVisibility(GONE);

                distanceText.setTextColor(normalColor);
                subwayText.setTextColor(normalColor);
                districtText.setTextColor(selectedColor);
                break;
            case 1:
                subwayListView.setVisibility(VISIBLE);
                districtListView.setVisibility(GONE);
                distanceFilterView.setVisibility(GONE);
                distanceIndicator.setVisibility(GONE);
                districtIndicator.setVisibility(GONE);
                subwayIndicator.setVisibility(VISIBLE);

                distanceText.setTextColor(normalColor);
                subwayText.setTextColor(selectedColor);
                districtText.setTextColor(normalColor);

                break;
            case 2:
                distanceFilterView.setVisibility(VISIBLE);
                districtListView.setVisibility(GONE);
                subwayListView.setVisibility(GONE);
                distanceIndicator.setVisibility(VISIBLE);
                districtIndicator.setVisibility(GONE);
                subwayIndicator.setVisibility(GONE);

                distanceText.setTextColor(selectedColor);
                subwayText.setTextColor(normalColor);
                districtText.setTextColor(normalColor);

                // With no distance options the tab simply shows the filter view, with no city
                // check.
                if (hasDistance) {
                    if (isLocalCitySupported()) {
                        // Content is shown only when the located city code equals distanceCode.
                        // With no location or a different city, an empty view naming both cities
                        // replaces it.
                        if (LocationService.currentLocation == null || distanceCode != LText.getLong(LocationService.currentLocation.localCityCode)) {
                            logVicinityFilter(2);
                            distanceFilterView.setEmptyView(getEmptyViewText(true));
                            contentGroup.setVisibility(GONE);
                        } else {
                            logVicinityFilter(1);
                            distanceFilterView.setEmptyView(null);
                            contentGroup.setVisibility(VISIBLE);
                        }
                    } else {
                        // A located city that getLevelByCodeParent13 cannot resolve gets the
                        // unsupported-city text.
                        logVicinityFilter(2);
                        distanceFilterView.setEmptyView(getEmptyViewText(false));
                        contentGroup.setVisibility(GONE);
                    }
                }
                break;
        }
    }

    private void logVicinityFilter(int status) {
        //status: 1: 匹配 2：不匹配
        Analytics.create().setAction("vicinity-filter").addParam("p", String.valueOf(status)).send();
    }

    private String getEmptyViewText(boolean hasLocation) {
        String result = getContext().getString(R.string.string_current_city_not_support_location);
        // With no located city name, the generic unsupported text is returned.
        if (LocationService.currentLocation == null || TextUtils.isEmpty(LocationService.currentLocation.city)) {
            return result;
        }
        // true comes from the supported-but-different-city case, and false from the
        // unsupported-city case.
        if (hasLocation) {
            return getContext().getString(R.string.string_current_city_not_same_as_with_selected_city, LocationService.currentLocation.city, distanceName);
        } else {
            return getContext().getString(R.string.string_current_city_not_support_location_with_city, LocationService.currentLocation.city);
        }
    }

    private boolean isLocalCitySupported() {
        LocationService.LocationBean locationBean = LocationService.currentLocation;
        // Supported means a location exists and its city code resolves through BasicDataManager; a
        // null location counts as unsupported.
        if (locationBean != null) {
            long cityCode = LText.getLong(locationBean.localCityCode);
            LevelBean cityLevel = BasicDataManager.getInstance().getLevelByCodeParent13(cityCode);
            return cityLevel != null;
        }
        return false;
    }

    private boolean hasSubLevel(LevelBean level) {
        return level != null && !LList.isEmpty(level.subLevelModeList);
    }

    private boolean hasDistanceSubLevel(DistanceLocationBean distanceLocationBean) {
        return distanceLocationBean != null && distanceLocationBean.distance != null
                && !LList.isEmpty(distanceLocationBean.distance.subLevelModeList);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_district:
                // Tapping the tab that is already shown does nothing.
                if (currentTab != 0) {
                    currentTab = 0;
                    updateTabs();
                }
                break;
            case R.id.fl_subway:
                if (currentTab != 1) {
                    currentTab = 1;
                    updateTabs();
                }
                break;
            case R.id.fl_distance:
                // The click event is logged only when leaving another tab. The tab itself may
                // switch later, through the location callback.
                if (currentTab != 2) {
                    Analytics.create()
                            .setAction("vicinity-click")
                            .send();
                    selectDistance();
                }
                break;
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.btn_reset:
                resetAll();
                break;
            case R.id.ll_switch_city:
                if (listener != null) {
                    listener.onSwitchCity();
                }
                break;
        }
    }

    /**
     * If onLocationFailed() returns true and LocationService has a location, the tab switches at
     * once using this panel's currentLocation, or that location without one. Otherwise the
     * switch waits for the location callback, and a failure shows the permission dialog.
     */
    private void selectDistance() {
        if (locationRequester.onLocationFailed() && LocationService.currentLocation != null) {
            currentTab = 2;
            distanceFilterView.setLocation(currentLocation != null ? currentLocation : LocationService.currentLocation);
            updateTabs();
        } else {
            // Unlike the direct branch, a location arriving here goes through onLocationReceived,
            // which also clears the distance pick.
            locationRequester.requestLocation(new LocationPermissionHelper.LocationRequestCallback() {
                @Override
                public void onLocationSuccess(LocationService.LocationBean locationBean) {
                    onLocationReceived(locationBean);
                }

                @Override
                public void onLocationFailed() {
                    locationRequester.showPermissionDialog();
                }
            });
        }
    }

    /**
     * Besides the request callback, outside code can call this. It always opens the distance tab
     * and drops the distance pick.
     */
    public void onLocationReceived(LocationService.LocationBean locationBean) {
        currentTab = 2;
        distanceFilterView.setLocation(locationBean);
        distanceFilterView.clearSelection();
        updateTabs();
    }

    /**
     * Clears all three tabs but leaves the current tab and the confirm label unchanged.
     */
    private void resetAll() {
        districtListView.clearSelection();
        subwayListView.clearSelection();
        distanceFilterView.clearSelection();
    }

    /**
     * Nothing happens without a listener. The district pick goes out from every tab, while subway
     * and distance are sent only from their own tabs, so a pick left on a hidden tab is not
     * reported.
     */
    private void confirm() {
        if (listener != null) {
            LevelBean selectedDistrict = districtListView.getSelectedItems();
            switch (currentTab) {
                case 0:
                    listener.onConfirm(selectedDistrict, null, null);
                    break;
                case 1:
                    LevelBean selectedSubway = subwayListView.getSelectedItems();
                    listener.onConfirm(selectedDistrict, selectedSubway, null);
                    break;
                case 2:
                    DistanceLocationBean distanceLocationBean = distanceFilterView.getDistanceLocation();
                    listener.onConfirm(selectedDistrict, null, distanceLocationBean);
                    break;
            }
        }
    }

    private String getConfirmText(int selectedCount) {
        // Example: 0 gives the plain confirm label, and 3 gives confirm_count_format filled with
        // 3.
        if (selectedCount == 0) {
            return getContext().getString(R.string.string_confirm);
        } else {
            return getContext().getString(R.string.confirm_count_format, selectedCount);
        }
    }

    /**
     * The number reported by a list is shown as the picked count on the confirm button.
     */
    @Override
    public void onIndexChanged(int selectedIndex) {
        confirmButton.setText(getConfirmText(selectedIndex));
    }

    /**
     * Clears the two tabs other than currentTab, so picks remain only on the visible tab.
     */
    @Override
    public void clearOtherSelections() {
        switch (currentTab) {
            case 0:
                subwayListView.clearSelection();
                distanceFilterView.clearSelection();
                break;
            case 1:
                districtListView.clearSelection();
                distanceFilterView.clearSelection();
                break;
            case 2:
                districtListView.clearSelection();
                subwayListView.clearSelection();
                break;
        }
    }

    public void setSelectLocation(LocationService.LocationBean locationBean) {
        // Ignored unless the distance tab is showing.
        if (distanceFilterView != null && currentTab == 2) {
            distanceFilterView.setLocation(locationBean);
        }
    }


    /**
     * Receives the confirmed filter, with the arguments the current tab does not use passed as
     * null, and taps on the switch-city row.
     */
    public interface Listener {
        void onConfirm(LevelBean district, LevelBean subway, DistanceLocationBean distance);

        void onSwitchCity();
    }
}
