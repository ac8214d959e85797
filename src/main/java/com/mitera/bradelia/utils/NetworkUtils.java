/*
 * Reads the active network from the system connectivity service on each call, with no caching, and
 * answers whether it is connected and whether it is Wi-Fi.
 */
package com.mitera.bradelia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitera.bradelia.base.App;

/**
 * The device's network state.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        // A missing connectivity service yields null, which both checks treat as offline.
        ConnectivityManager manager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // A connected network of another type, such as mobile data, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }
}
