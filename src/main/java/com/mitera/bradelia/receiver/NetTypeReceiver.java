/*
 * Keeps a process-wide record of the connection type and, on Wi-Fi, the network's SSID and BSSID
 * in static fields that other code reads through static getters. initNetworkType seeds the type
 * once from the active network. onReceive then updates it from each connectivity broadcast,
 * refreshes the Wi-Fi ids and dispatches on the new type. A Wi-Fi or mobile connection makes the
 * chat connect and push register again, while no network only logs.
 */
package com.mitera.bradelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.net.ConnectivityManagerCompat;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.push.MessagePushManager;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;

import message.chat.ChatManager;

/**
 * The static fields are shared by every receiver instance; networkType is volatile so readers on
 * other threads see each update.
 */
public class NetTypeReceiver extends BroadcastReceiver {
    private static final String TAG = NetTypeReceiver.class.getName();

    // 初始化标识
    private static boolean initialized = false;
    // 网络类型：8000 无网络，8001 WIFI，8002 移动网络；默认为无网络
    private volatile static int networkType = 8000;
    // wifi的ssid
    private static String wifiSsid;
    // wifi的bssid
    private static String wifiBssid;

    public static void initNetworkType(Context context) {
        // Only the first call reads the system; after that, changes arrive only through onReceive.
        if (!initialized) {
            initialized = true;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // Unlike onReceive, this does not check isConnected, so a network that is present but
            // not connected still counts as Wi-Fi or mobile here.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = 8001;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    networkType = 8002;
                } else {
                    networkType = 8000;
                }
            } else {
                networkType = 8000;
            }
            L.i(TAG, "当前网络类型为：" + networkType);
        }
    }

    public static int getNetworkType() {
        return networkType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This reads the network carried by the broadcast rather than the active one. A null
        // manager, null info or a network that is not connected is treated as 8000.
        NetworkInfo info = manager != null ? ConnectivityManagerCompat.getNetworkInfoFromBroadcast(manager, intent) : null;
        if (info != null && info.isConnected()) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = 8001;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                networkType = 8002;
            } else {
                networkType = 8000;
            }
        } else {
            networkType = 8000;
        }
        L.i(TAG, "当前网络类型：" + networkType);
        // Must run after networkType is updated, because it reads the new type to decide whether
        // to look up Wi-Fi details.
        updateWifiInfo();

        dispatchNetworkState();
    }

    private void dispatchNetworkState() {
        // Only the three values are ever assigned, so one branch always runs.
        if (networkType == 8000) {
            onNoNetwork();
        } else if (networkType == 8002) {
            onMobileConnected();
        } else if (networkType == 8001) {
            onWifiConnected();
        }
    }

    private void onNoNetwork() {
        L.i(TAG, "无网络连接");
    }

    private void updateWifiInfo() {
        // Cleared first, so a non-Wi-Fi type or a failed lookup leaves no stale ids behind.
        wifiSsid = null;
        wifiBssid = null;
        if (getNetworkType() == 8001) {
            WifiInfo info = null;
            try {
                // Any exception from the lookup is ignored and leaves info null, so both ids stay
                // null.
                WifiManager mWifiManager = (WifiManager) App.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                info = mWifiManager.getConnectionInfo();
            } catch (Exception e) {
            }
            if (info != null) {
                wifiSsid = info.getSSID();
                wifiBssid = info.getBSSID();
            }
        }
    }

    /**
     * Null or empty becomes "", so callers never get null.
     */
    public static final String getWifiSsid() {
        return LText.empty(wifiSsid) ? "" : wifiSsid;
    }

    public static final String getWifiBssid() {
        return LText.empty(wifiBssid) ? "" : wifiBssid;
    }

    private void onMobileConnected() {
        L.i(TAG, "移动网络连接");
        reconnectServices();
    }

    private void onWifiConnected() {
        L.i(TAG, "WIFI网络连接");
        reconnectServices();
    }

    /**
     * 处理网络连接状态改变后，需要进行的重连操作
     */
    private void reconnectServices() {
        // Runs on every connected broadcast, including repeats for the same network type.
        ChatManager.getInstance().connect();
        MessagePushManager.register();
    }
}
