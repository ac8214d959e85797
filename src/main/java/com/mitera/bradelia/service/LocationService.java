package com.mitera.bradelia.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.mitera.bradelia.common.PermissionRequester;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * The device's location, from the system's location service (the last known fix of any provider),
 * with the address the system geocoder gives for it. The last result is kept for every screen
 * (currentLocation / lastLocation).
 */
public class LocationService {

    /** A located point with its address. */
    public static class LocationBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public double latitude;
        public double longitude;
        public String province;
        public String city;
        public String cityCode;
        public String localCityCode;
        public String district;
        public String street;
        public String address;
        public String name;

        @Override
        public String toString() {
            return address != null ? address : latitude + "," + longitude;
        }
    }

    public interface LocationCallback {
        void onLocationCallback(boolean isSuccess, LocationBean locationBean);
    }

    public static volatile LocationBean currentLocation;
    public static volatile LocationBean lastLocation;
    public static volatile LocationBean locationBean;

    private final Context context;
    private LocationCallback callback;

    public LocationService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setOnLocationCallback(LocationCallback callback) {
        setLocationCallback(callback);
    }

    public static double getLatitude() {
        return currentLocation != null ? currentLocation.latitude : 0;
    }

    public static double getLongitude() {
        return currentLocation != null ? currentLocation.longitude : 0;
    }

    /** Locates once and tells the callback; without permission or a fix it reports failure. */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        Location best = null;
        if (PermissionRequester.hasPermissions(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionRequester.hasPermissions(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                        best = fix;
                    }
                }
            }
        }
        LocationBean bean = best == null ? null : toBean(best);
        if (bean != null) {
            currentLocation = bean;
            lastLocation = bean;
            locationBean = bean;
        }
        if (callback != null) {
            callback.onLocationCallback(bean != null, bean);
        }
    }

    public void start() {
        startLocation();
    }

    public void stopLocation() {
        callback = null;
    }

    private LocationBean toBean(Location location) {
        LocationBean bean = new LocationBean();
        bean.latitude = location.getLatitude();
        bean.longitude = location.getLongitude();
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(bean.latitude, bean.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                bean.province = a.getAdminArea();
                bean.city = a.getLocality();
                bean.district = a.getSubLocality();
                bean.street = a.getThoroughfare();
                bean.address = a.getAddressLine(0);
                bean.name = a.getFeatureName();
                bean.cityCode = a.getPostalCode();
                bean.localCityCode = a.getPostalCode();
            }
        } catch (Exception e) {
            // No geocoder here: the point stays without an address.
        }
        return bean;
    }
}
