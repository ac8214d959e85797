/*
 * Adds a location-permission check to BaseActivity: checkLocationPermission either asks through a
 * PermissionGate built in onCreate or, when the permission is already held or the device is below
 * Android M, reports granted at once. The platform's answer arrives in onRequestPermissionsResult,
 * goes to the gate for the matching request code, and the gate calls onPermissionGrant or
 * onPermissionReject, which forward to the subclass's onLocationGranted or onLocationDenied. The
 * gate is created in onCreate, so checkLocationPermission must not be called before it.
 */
package com.mitera.bradelia.base;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mitera.bradelia.common.PermissionGate;
import com.mitera.bradelia.common.PermissionRequester;
import com.mitera.bradelia.service.LocationService;
import com.zalsara.lbase.util.L;

/**
 * 检测定位权限
 */
public abstract class BaseCheckLocationActivity extends BaseActivity
        implements PermissionGate.PermissionListener {
    /**
     * Used both to build the gate and to pick out this request's results.
     */
    public static final int CHECK_LOCATION_PERMISSION_REQUEST = 10001;

    PermissionGate permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionHelper = new PermissionGate(this, CHECK_LOCATION_PERMISSION_REQUEST, this);
    }

    /**
     * check location permission
     */
    public void checkLocationPermission() {
        // Runtime permissions exist only from Android M; below that the permission counts as
        // granted.
        boolean needCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (needCheck) {
            if (!PermissionRequester.hasPermissions(
                    App.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionHelper.requestPermission();
            } else {
                // Already granted: the subclass callback runs synchronously inside this call.
                onPermissionGrant();
            }
        } else {
            onPermissionGrant();
        }
    }

    /**
     * Same test as checkLocationPermission but only reports, never asks.
     */
    public boolean isLocationPermissionGrant() {
        boolean needCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (needCheck) {
            if (PermissionRequester.hasPermissions(
                    App.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case CHECK_LOCATION_PERMISSION_REQUEST:
                // Only the location request code is handled here; other codes fall through the
                // switch.
                permissionHelper.onRequestPermissionsResult(grantResults);
                break;
        }
    }

    @Override
    public void onPermissionReject() {
        L.info("location", "%s", "onPermissionReject");
        // 拒绝授权
        onLocationDenied();
    }

    @Override
    public void onPermissionGrant() {
        L.info("location", "%s", "onPermissionGrant");
        // 请求成功
        onLocationGranted();
    }

    protected abstract void onLocationDenied();

    protected abstract void onLocationGranted();

    /**
     * Builds and starts a new LocationService on each call, with results going to the given
     * callback; it does not check the permission itself.
     */
    public void requestLocation(LocationService.LocationCallback callback) {
        LocationService locationService = new LocationService(this);
        locationService.setLocationCallback(callback);
        locationService.start();
    }
}
