/*
 * Wraps one broadcast receiver for the screen-on and screen-off actions; register hooks it to the
 * context, unregister removes it, and the receiver forwards each event to whichever listener is
 * set at that moment.
 */
package com.mitera.bradelia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the screen goes on or off, while registered.
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    private ScreenStateListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is read on each broadcast, so it can be set or replaced while
            // registered; with none set, events are dropped.
            if (listener == null) return;
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    };
    private boolean registered;

    public ScreenListener(Context context) {
        this.context = context;
    }

    public void setScreenStateListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregister() {
        // The flag makes unregister harmless before register or when it is called a second time.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
