package com.mitera.bradelia.module.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.my.activity.boss.location.BasePointToMapActivity;
import com.mitera.bradelia.views.MTextView;

/**
 * Shows a work address on the map, with a marker at its place.
 */
public class WorkLocationReviewActivity extends BasePointToMapActivity {
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_LOCATION_NAME = "location_name";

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
    }

    @Override
    protected void onCreateFailed() {
        setContentView(R.layout.activity_work_location_review);
    }
}
