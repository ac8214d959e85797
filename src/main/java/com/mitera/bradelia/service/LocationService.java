/*
 * Gets a single location from the system's LocationManager, turns it into an address with the map
 * SDK's reverse geocoding, and hands the result to one callback. startLocation picks the newest
 * last-known fix among the enabled providers. toBean fills a LocationBean from the asynchronous
 * search, and report stores it in the three shared static fields before calling back. No
 * permission, or no fix, leads straight to a failure report that stores nothing.
 */
package com.mitera.bradelia.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.PermissionRequester;
import com.mitera.bradelia.module.my.entity.LevelBean;

import java.io.Serializable;
import java.util.List;

/**
 * The device's location, from the system's location service (the last known fix of any provider),
 * with the address the map's search gives for it: its city, its street, the map's code of the city
 * (cityCode) and the base data's (localCityCode). The last result is kept for every screen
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
            // Falls back to the coordinates when no address was found, for example "31.2,121.5".
            return address != null ? address : latitude + "," + longitude;
        }
    }

    public interface LocationCallback {
        void onLocationCallback(boolean isSuccess, LocationBean locationBean);
    }

    /**
     * In this class all three are written only by report, with the same non-null bean. They stay
     * null until the first fix.
     */
    public static volatile LocationBean currentLocation;
    public static volatile LocationBean lastLocation;
    public static volatile LocationBean locationBean;

    private final Context context;
    private LocationCallback callback;

    public LocationService(Context context) {
        // Keeps the application context when there is one, so the instance does not hold a
        // screen's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setOnLocationCallback(LocationCallback callback) {
        setLocationCallback(callback);
    }

    public static double getLatitude() {
        // Both getters answer 0 until a location has been stored.
        return currentLocation != null ? currentLocation.latitude : 0;
    }

    public static double getLongitude() {
        return currentLocation != null ? currentLocation.longitude : 0;
    }

    /** Locates once and tells the callback; without permission or a fix it reports failure. */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        Location best = null;
        // Either fine or coarse permission is enough; with neither, the providers are not read and
        // failure is reported.
        if (PermissionRequester.hasPermissions(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionRequester.hasPermissions(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                // Only enabled providers are read, and each gives its cached last fix. No new fix
                // is requested, so the result may be old.
                for (String provider : manager.getProviders(true)) {
                    Location fix = manager.getLastKnownLocation(provider);
                    // The newest fix wins by its time: a network fix at time 250 replaces a gps
                    // fix at time 100.
                    if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                        best = fix;
                    }
                }
            }
        }
        if (best != null) {
            toBean(best);
        } else {
            // With no fix, the callback gets (false, null) and the stored locations keep their
            // previous values.
            report(null);
        }
    }

    private void report(LocationBean bean) {
        // A null bean means failure and must not erase the last good location.
        if (bean != null) {
            currentLocation = bean;
            lastLocation = bean;
            locationBean = bean;
        }
        // stopLocation only clears this callback. A search still running afterwards reports to
        // nobody but still updates the static fields.
        if (callback != null) {
            callback.onLocationCallback(bean != null, bean);
        }
    }

    public void start() {
        startLocation();
    }

    public void stopLocation() {
        // Does not cancel a geocode search that has already been sent.
        callback = null;
    }

    /** Asks the map's search for the point's address; the point is reported with it, or without it when the search fails. */
    private void toBean(Location location) {
        final LocationBean bean = new LocationBean();
        bean.latitude = location.getLatitude();
        bean.longitude = location.getLongitude();
        // The search runs asynchronously; its listener is the only path from here to report.
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // A null result is handled the same way as a search that found no address.
                RegeocodeAddress a = result == null ? null : result.getRegeocodeAddress();
                // Only code 1000 with an address fills the fields. Otherwise the bean keeps just
                // its coordinates and is still reported, so the callback gets true with a null
                // address.
                if (code == 1000 && a != null) {
                    bean.province = a.getProvince();
                    bean.city = a.getCity();
                    bean.district = a.getDistrict();
                    bean.street = a.getStreetNumber() == null ? null : a.getStreetNumber().getStreet();
                    bean.address = a.getFormatAddress();
                    // The place name is the title of the first point of interest, when the search
                    // returned any.
                    bean.name = a.getPois() == null || a.getPois().isEmpty() ? null : a.getPois().get(0).getTitle();
                    bean.cityCode = a.getCityCode();
                    // Matched by the city's name in the base data, so it is null when the two
                    // names differ.
                    bean.localCityCode = localCityCode(bean.city);
                }
                report(bean);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        // Searches within 200 metres of the point, with the coordinates given as GPS coordinates.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(bean.latitude, bean.longitude), 200, GeocodeSearch.GPS));
    }

    /** The base data's code of the city of that name, or null. */
    private static String localCityCode(String city) {
        List<LevelBean> provinces = BasicDataManager.getInstance().getGeekCityLevels();
        // Missing base data or a missing city name gives null.
        if (provinces != null && city != null) {
            for (LevelBean province : provinces) {
                if (province == null || province.subLevelModeList == null) continue;
                for (LevelBean level : province.subLevelModeList) {
                    // Only the second level, the entries under each province, is searched, and the
                    // first match returns: a city named X with code 101 gives "101".
                    if (level != null && city.equals(level.name)) return String.valueOf(level.code);
                }
            }
        }
        return null;
    }
}
