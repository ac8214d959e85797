/*
 * Schedules a repeating wakeup alarm that sends a start intent, carrying the given action, to the
 * calling service's own class. Any failure while scheduling is logged and swallowed, so it never
 * interrupts the caller.
 */
package com.lordera.mms.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.lordera.mms.utils.MMSLogger;

/**
 * Keeps the message service alive: an inexact repeating alarm starts it again with the given
 * action every five minutes.
 */
public class KeepAlive {

    /**
     * 5 × 60 × 1000 = 300000 ms. The first alarm fires one interval after start is called.
     */
    private static final long INTERVAL = 5 * 60 * 1000L;

    private static final KeepAlive INSTANCE = new KeepAlive();

    public static KeepAlive getInstance() {
        return INSTANCE;
    }

    public void start(Service service, String action) {
        try {
            Intent intent = new Intent(service, service.getClass());
            intent.setAction(action);
            // Android 12 and later reject a PendingIntent that has no mutability flag;
            // FLAG_IMMUTABLE exists from API 23 onward.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            PendingIntent operation = PendingIntent.getService(service, 0, intent, flags);
            AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, operation);
        } catch (Throwable t) {
            MMSLogger.logException("KeepAlive", t, "start");
        }
    }
}
