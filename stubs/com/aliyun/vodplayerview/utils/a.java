/*
 * Stand-in for the network watcher of Aliyun's player view kit (com.aliyun.vodplayerview, not
 * served by any registry), under the names the app calls: a(listener) sets the listener, a()
 * starts watching the connectivity broadcasts, b() stops. The listener's a() is told when the
 * connection moves from Wi-Fi to mobile data, b() when it moves from mobile data to Wi-Fi, c()
 * when it is lost.
 */
package com.aliyun.vodplayerview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class a {
    private final Context context;
    private a_2 listener;
    private boolean wasWifi;
    private boolean wasMobile;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            check();
        }
    };

    public a(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Starts watching. */
    public void a() {
        NetworkInfo info = activeNetwork();
        wasWifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        wasMobile = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Stops watching. */
    public void b() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not watching
        }
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    private void check() {
        NetworkInfo info = activeNetwork();
        boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        boolean mobile = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        if (listener != null) {
            if (wasWifi && mobile) {
                listener.a();
            } else if (wasMobile && wifi) {
                listener.b();
            } else if (!wifi && !mobile && (wasWifi || wasMobile)) {
                listener.c();
            }
        }
        wasWifi = wifi;
        wasMobile = mobile;
    }

    /** Told of connection changes. */
    public interface a_2 {
        void a();

        void b();

        void c();
    }
}
