/*
 * Requests fine location permission and runs one-shot location lookups through LocationService,
 * reporting to a LocationRequestCallback. onLocationFailed asks for the permission with request
 * code 2 when it is not granted. The activity must forward its permission result, with the same
 * callback, to onRequestPermissionsResult, which reruns requestLocation on a grant. Each lookup
 * stops and discards its service once a result arrives. A success counts only for a logged-in
 * user.
 */
package com.mitera.bradelia.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.service.LocationService;
import com.zalsara.lbase.util.L;

/**
 * 定位权限助理类
 */
public class LocationPermissionHelper {

    private Activity activity;
    private LocationService locationService;
    /**
     * Rationale flag captured just before the system prompt. While it is true, location failures
     * do not reach callback.onLocationFailed; a denied permission result clears it and reports
     * the failure.
     */
    private boolean permissionRequested;

    public LocationPermissionHelper(Activity activity) {
        this.permissionRequested = false;
        this.activity = activity;
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts the system prompt
     * and returns false, with the answer arriving later in onRequestPermissionsResult.
     */
    public boolean onLocationFailed() {
        boolean isServiceEnable = true;
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // True when the user denied the permission before without choosing not to be asked
            // again.
            permissionRequested = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            isServiceEnable = false;
        }
        return isServiceEnable;
    }

    public void requestLocation(final LocationRequestCallback callback) {
        // A service still waiting for a result is reused, and its callback is replaced by this
        // call's.
        if (locationService == null) {
            locationService = new LocationService(activity);
        }
        locationService.setOnLocationCallback(new LocationService.LocationCallback() {
            @Override
            public void onLocationCallback(boolean isLocSuc, LocationService.LocationBean locationBean) {
                // A fix while no user is logged in is treated as a failure.
                if (isLocSuc && locationBean != null && UserManager.isLogin()) {
                    L.d("定位成功，城市：" + locationBean.city + "，本地编码：" + locationBean.localCityCode);
                    if (callback != null) {
                        callback.onLocationSuccess(locationBean);
                    }
                } else {
                    //定位失败
                    L.d("定位失败");
                    if (!permissionRequested) {
                        if (callback != null) {
                            callback.onLocationFailed();
                        }
                    }
                }
                // Each result ends the lookup, so the next requestLocation builds a new service.
                if (locationService != null) {
                    locationService.stopLocation();
                }
                locationService = null;
            }
        });
        locationService.startLocation();
    }

    /**
     * Agreeing opens the general system Settings screen, not the app's own permission page.
     */
    public void showPermissionDialog() {
        new CommonDialog.Builder(activity)
                .setDefaultCustomType()
                .setTitle("开启定位权限")
                .setMessage("Jobly需要访问您的位置信息以推荐附近")
                .setCancelTextRes(R.string.string_refuse)
                .setConfirmButtonRes(R.string.string_agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                })
                .create()
                .show();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults, LocationRequestCallback callback) {
        boolean isGranted = false;
        // Other request codes are ignored; empty grantResults, as from a cancelled prompt, counts
        // as a denial.
        if (requestCode == 2) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                isGranted = true;
            if (!isGranted) {
                // A denial is not retried; it goes to the callback as a failure, and later
                // location failures reach the callback again.
                permissionRequested = false;
                if (callback != null) {
                    callback.onLocationFailed();
                }
            }
            // Retries location only on a grant.
            if (isGranted) {
                // 再次尝试定位
                requestLocation(callback);
            }
        }
    }

    public interface LocationRequestCallback {
        void onLocationSuccess(LocationService.LocationBean locationBean);

        void onLocationFailed();
    }

}
