/*
 * Lets the user pick a point on an AMap map and returns it to the caller as a LocationBean.
 * onCreate either asks LocationPermissionHelper for a fix or reuses
 * LocationService.currentLocation, and both paths end in setupMap, which centres the camera and
 * installs the listeners. Each finished camera move that qualifies triggers a reverse-geocode. Its
 * result replaces selectedLocation and updates the address text. The confirm button returns
 * selectedLocation only when its city code matches that of the current location.
 */
package com.mitera.bradelia.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.main.LocationPermissionHelper;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.List;

/**
 * The mapView lifecycle overrides at the bottom of the class must stay, because MapView needs each
 * host lifecycle call forwarded to it.
 */
public class LocationMapCoordinateActivity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener {
    private MapView mapView;
    private AMap aMap;

    private MTextView locationText;
    private LocationService.LocationBean selectedLocation;

    private GeocodeSearch geocodeSearch;

    /**
     * This flag is set on the first touch and never cleared, so after any touch every later camera
     * stop is reverse-geocoded.
     */
    private boolean userTouchedMap;
    /**
     * Starts true so that the first camera stop, caused by setupMap's own moveCamera, is geocoded
     * once without a touch.
     */
    private boolean pendingGeocode = true;


    private LocationPermissionHelper locationHelper;

    /**
     * Starts this activity for a result with request code 0, going through ActivityNavigator.
     */
    public static void registerHomeKeyReceiver(Context context) {
        Intent intent = new Intent(context, LocationMapCoordinateActivity.class);
        ActivityNavigator.startActivityForResult(context, intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationHelper = new LocationPermissionHelper(this);

        setContentView(R.layout.activity_location_map_coordinate);

        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);

        initViews();

        // A fresh request is made unless onLocationFailed() returns true and a cached location
        // exists. Only in that case is the cached fix used directly.
        if (!locationHelper.onLocationFailed() || LocationService.currentLocation == null) {
            locationHelper.requestLocation(new LocationPermissionHelper.LocationRequestCallback() {
                @Override
                public void onLocationSuccess(LocationService.LocationBean locationBean) {
                    setupMap(locationBean);
                }

                @Override
                public void onLocationFailed() {
                    showLocationStatus(false, "ExampleHire需要访问您的位置信息，请去设置中开启");
                }
            });
        } else {
            LocationService.LocationBean locationBean = LocationService.currentLocation;
            setupMap(locationBean);
        }

    }

    /**
     * Can run more than once, from onCreate and again from onRequestPermissionsResult. Each call
     * replaces selectedLocation and builds a new GeocodeSearch.
     */
    private void setupMap(LocationService.LocationBean locationBean) {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        selectedLocation = locationBean;


        // Must exist before any camera stop, since onCameraChangeFinish uses it without a null
        // check.
        geocodeSearch = new GeocodeSearch(this);

        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                userTouchedMap = true;
            }
        });
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);

        aMap.setMyLocationEnabled(true);

        // With no location the camera stays where it is. That initial position still produces the
        // first geocode.
        if (null != selectedLocation) {
            // Zoom 16 frames the chosen point at street level.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(selectedLocation.latitude, selectedLocation.longitude), 16);
            aMap.moveCamera(cameraUpdate);
        }
    }

    private void initViews() {
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setDefaultBackAction();
        titleView.setTitle("地图选点");

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        locationText = (MTextView) findViewById(R.id.tv_location);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                Analytics.create().setAction("vicinity-filter-change-location-map").send();

                // A missing current location is reported through the status panel, whose tap opens
                // system settings, rather than as a toast.
                if (null == LocationService.currentLocation) {
                    showLocationStatus(false, "ExampleHire需要访问您的位置信息，请去设置中开启");
                    return;
                } else if (null == selectedLocation) {
                    T.ss("请选择一个地址");
                } else {
                    // Both codes are parsed to long before comparing. For example, "010" and "10"
                    // compare equal here.
                    long selectedCodes = LText.getLong(selectedLocation.cityCode);
                    long currentCodes = LText.getLong(LocationService.currentLocation.cityCode);

                    if (selectedCodes != currentCodes) {
                        T.ss(getString(R.string.string_current_location_out_of_distance_range, LocationService.currentLocation.city));
                        return;
                    }

                    // The launching intent is reused as the result, so any extras the caller
                    // passed come back together with the picked location.
                    Intent data = getIntent();
                    data.putExtra(AppConstants.dataEntity, selectedLocation);
                    setResult(RESULT_OK, data);

                    ActivityNavigator.finishActivity(this);
                }
                break;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The camera stop is ignored only when the user has not touched the map and the one-off
        // initial geocode has already run.
        if (!userTouchedMap && !pendingGeocode) {
            return;
        } else {
            pendingGeocode = false;
        }

        LatLng center = cameraPosition.target;

        // A new listener is installed on every camera stop. Only the listener active when a result
        // arrives handles it.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (null == regeocodeResult || null == regeocodeResult.getRegeocodeAddress()) {
                    return;
                }

                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                Log.d("LOCATION", "address - " + regeocodeAddress.getFormatAddress());
                Log.d("LOCATION", "streetNumber - " + regeocodeAddress.getStreetNumber());
                Log.d("LOCATION", "province - " + regeocodeAddress.getProvince() + " | district - " + regeocodeAddress.getDistrict());


                // The shown text is the full formatted address, while the returned bean carries
                // the first POI's title and coordinates.
                showAddress(regeocodeAddress.getFormatAddress());

                List<PoiItem> pois = regeocodeAddress.getPois();
                PoiItem poi = LList.getElement(pois, 0);
                // selectedLocation becomes null if the POI list is empty, which disables
                // confirming until a later search succeeds.
                selectedLocation = toLocationBean(poi);
                if (selectedLocation != null) {
                    // The city code comes from the regeocoded address because toLocationBean only
                    // copies the title and coordinates.
                    selectedLocation.cityCode = regeocodeAddress.getCityCode();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });

        LatLonPoint point = new LatLonPoint(center.latitude, center.longitude);
        // Searches within 1000 metres of the map centre, interpreting the point in AMap
        // coordinates.
        RegeocodeQuery query = new RegeocodeQuery(point, 1000, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void showAddress(String fullAddress) {
        showLocationStatus(true, fullAddress);
    }

    /**
     * With good=true the panel just shows the text and is not clickable. With good=false a tap on
     * it opens the system settings screen.
     */
    private void showLocationStatus(boolean good, String message) {
        if (good) {
            locationText.setText(message);
            findViewById(R.id.cl_location_display).setOnClickListener(null);
        } else {
            locationText.setText(message);
            findViewById(R.id.cl_location_display).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
        }
    }


    /**
     * Returns null for a null POI. If the POI has no point, latitude and longitude keep the bean's
     * defaults.
     */
    private LocationService.LocationBean toLocationBean(PoiItem poi) {
        LocationService.LocationBean locationBean = null;
        if (poi != null) {
            locationBean = new LocationService.LocationBean();
            locationBean.address = poi.getTitle();

            LatLonPoint latLonPoint = poi.getLatLonPoint();
            if (latLonPoint != null) {
                locationBean.latitude = latLonPoint.getLatitude();
                locationBean.longitude = latLonPoint.getLongitude();
            }
        }
        return locationBean;
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {
        super.onRequestPermissionsResult(i, strings, ints);
        // Forwards the permission result to the helper with the same outcomes as onCreate, so
        // granting permission then sets up the map.
        locationHelper.onRequestPermissionsResult(i, strings, ints, new LocationPermissionHelper.LocationRequestCallback() {
            @Override
            public void onLocationSuccess(LocationService.LocationBean locationBean) {
                setupMap(locationBean);
            }

            @Override
            public void onLocationFailed() {
                showLocationStatus(false, "ExampleHire需要访问您的位置信息，请去设置中开启");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }


}
