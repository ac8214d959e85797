package com.mitera.bradelia.module.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.views.MTextView;

/**
 * Shows a work address on the map, with a marker at its place.
 */
public class WorkLocationReviewActivity extends BaseActivity {
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_LOCATION_NAME = "location_name";
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";

    private MapView mapView;

    public static void start(Context context, String address, String locationName, double latitude, double longitude) {
        Intent intent = new Intent(context, WorkLocationReviewActivity.class);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_LOCATION_NAME, locationName);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_location_review);
        Intent intent = getIntent();
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        String locationName = intent.getStringExtra(EXTRA_LOCATION_NAME);
        double latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0);
        double longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0);

        setTitleWithBack(getString(R.string.string_work_location), true);
        ((MTextView) findViewById(R.id.tv_location_name)).setText(locationName);
        ((MTextView) findViewById(R.id.tv_address)).setText(address);

        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        LatLng position = new LatLng(latitude, longitude);
        aMap.addMarker(new MarkerOptions().position(position).title(address));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
