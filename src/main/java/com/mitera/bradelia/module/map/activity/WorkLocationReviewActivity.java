package com.mitera.bradelia.module.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.route.RouteSearchHelper;
import com.mitera.bradelia.module.my.activity.boss.location.BasePointToMapActivity;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.views.MTextView;

import java.util.Locale;

/**
 * Shows a work address on the map, with a marker at its place, and the way there from where the
 * device is: by car, by bus and on foot, each with its time and length.
 */
public class WorkLocationReviewActivity extends BasePointToMapActivity {
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_LOCATION_NAME = "location_name";

    /** One line per route type of RouteSearchHelper (1 car, 2 bus, 3 on foot); empty until its answer. */
    private final String[] routes = {"", "", "", ""};

    public static void start(Context context, String address, String locationName, double latitude, double longitude) {
        Intent intent = new Intent(context, WorkLocationReviewActivity.class);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_LOCATION_NAME, locationName);
        intent.putExtra(latitudeExtra, latitude);
        intent.putExtra(longitudeExtra, longitude);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleWithBack(getString(R.string.string_work_location), true);
        ((MTextView) findViewById(R.id.tv_location_name)).setText(getIntent().getStringExtra(EXTRA_LOCATION_NAME));
        ((MTextView) findViewById(R.id.tv_address)).setText(getIntent().getStringExtra(EXTRA_ADDRESS));
        searchRoutes();
    }

    /** Locates the device, then asks for each route type from there to the address. */
    private void searchRoutes() {
        LocationService service = new LocationService(this);
        service.setLocationCallback(new LocationService.LocationCallback() {
            @Override
            public void onLocationCallback(boolean isSuccess, LocationService.LocationBean here) {
                if (!isSuccess || here == null || isFinishing()) {
                    return;
                }
                RouteSearchHelper helper = new RouteSearchHelper(WorkLocationReviewActivity.this);
                helper.setStartPoint((float) here.latitude, (float) here.longitude);
                helper.setEndPoint((float) getIntent().getDoubleExtra(latitudeExtra, 0),
                        (float) getIntent().getDoubleExtra(longitudeExtra, 0));
                helper.setListener(new RouteSearchHelper.RouteResultListener() {
                    @Override
                    public void onRouteResult(int type, long duration, long distance) {
                        showRoute(type, duration, distance);
                    }
                });
                // The bus route needs the device's city; without one it is left out.
                for (int type = 1; type <= 3; type++) {
                    helper.searchRoute(type);
                }
            }
        });
        service.startLocation();
    }

    private void showRoute(int type, long duration, long distance) {
        int[] names = {0, R.string.route_by_car, R.string.route_by_bus, R.string.route_on_foot};
        // A failed search reports 0 for both; its line stays empty.
        if (distance > 0) {
            routes[type] = getString(R.string.route_time_and_length, getString(names[type]),
                    Math.max(1, Math.round(duration / 60.0)), String.format(Locale.ROOT, "%.1f", distance / 1000.0));
        }
        StringBuilder text = new StringBuilder();
        for (String line : routes) {
            if (!TextUtils.isEmpty(line)) {
                text.append(text.length() > 0 ? "\n" : "").append(line);
            }
        }
        ((MTextView) findViewById(R.id.tv_route)).setText(text);
    }

    @Override
    protected void setPageLayout() {
        setContentView(R.layout.activity_work_location_review);
    }
}
