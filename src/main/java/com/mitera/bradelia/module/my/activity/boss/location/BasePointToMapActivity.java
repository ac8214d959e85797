/*
 * Shows a map fixed on one point. onCreate reads the latitude and longitude extras (0 when
 * absent), asks the subclass to inflate its layout, finds the MapView, places the marker and
 * centers on it at zoom 17. The lifecycle overrides forward create, resume, pause, save-state and
 * destroy to the MapView, which the AMap 2D MapView needs in order to render and release its
 * resources.
 */
package com.mitera.bradelia.module.my.activity.boss.location;

import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;

/**
 * Shows a single marker at the coordinates passed in the intent. Subclasses set the layout in
 * setPageLayout.
 */
public abstract class BasePointToMapActivity extends BaseActivity {
    /**
     * Public extra keys, so that callers such as BaseLocationActivity send coordinates under the
     * names read below.
     */
    public static String latitudeExtra = "com.mitera.BUNDLE_LATITUDE";
    public static String longitudeExtra = "com.mitera.BUNDLE_LONGITUDE";

    private AMap aMap;

    private MapView mapView;

    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        latitude = getIntent().getDoubleExtra(latitudeExtra, 0);
        longitude = getIntent().getDoubleExtra(longitudeExtra, 0);

        // Must run before findViewById, since the map view comes from the layout the subclass
        // sets.
        setPageLayout();

        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        addMarker();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
    }

    /**
     * 在地图上添加marker
     */
    private void addMarker() {
        LatLng latLng = new LatLng(latitude, longitude);
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.
                fromResource(R.mipmap.ic_location_target_mark));
        aMap.addMarker(markerOptions);
        // Centers the camera on the marker; the zoom is applied afterwards in onCreate.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /* *
     * 设置页面布局，在查找地图控件之前调用
     * */
    abstract protected void setPageLayout();
}
