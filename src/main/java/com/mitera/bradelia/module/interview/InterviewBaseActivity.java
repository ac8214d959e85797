package com.mitera.bradelia.module.interview;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.service.LocationService;

/**
 * Base of the interview detail screens: reads what the launchers put in the intent, sets the
 * layout, then lets the screen load. It also finds where the user is (for a complaint that the
 * other side was absent): the location permission is asked with request code 2.
 */
public abstract class InterviewBaseActivity extends BaseActivity {

    protected long mInterviewId;
    protected int mSource;
    protected boolean mNeedsConfirm;
    protected String mSecurityId;
    /**
     * The user was already sent to the app settings to allow the location.
     */
    protected boolean mRationaleShown;
    private LocationService.LocationBean location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mInterviewId = intent.getLongExtra(AppConstants.dataLong, 0);
        mSource = intent.getIntExtra(AppConstants.dataInt, 0);
        mNeedsConfirm = intent.getBooleanExtra(AppConstants.dataBoolean, false);
        mSecurityId = intent.getStringExtra(AppConstants.dataSecurityId);
        setContentView(getLayoutId());
        initData();
    }

    /**
     * No location has been found yet on this screen.
     */
    protected boolean shouldRequestLocation() {
        return location == null;
    }

    protected void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            return;
        }
        LocationService service = new LocationService(this);
        service.setLocationCallback(new LocationService.LocationCallback() {
            @Override
            public void onLocationCallback(boolean isSuccess, LocationService.LocationBean bean) {
                if (isSuccess && bean != null) {
                    location = bean;
                    onLocationReceived(bean);
                }
            }
        });
        service.start();
    }

    /**
     * The location permission was refused for good: offers the app's settings.
     */
    protected void showLocationPermissionDialog() {
        mRationaleShown = true;
        new AlertDialog.Builder(this)
                .setMessage(R.string.interview_location_permission)
                .setNegativeButton(R.string.select_album_cancel, null)
                .setPositiveButton(R.string.interview_location_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                })
                .show();
    }

    protected void onLocationReceived(LocationService.LocationBean bean) {
    }

    protected abstract int getLayoutId();

    protected abstract void initData();
}
