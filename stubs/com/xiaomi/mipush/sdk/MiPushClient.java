/*
 * Stand-in for Xiaomi's push SDK com.xiaomi.mipush.sdk.MiPushClient (not served by any registry).
 * No push server is rebuilt: a (register) keeps one token per app (made on first register, kept
 * in the app's preferences until g, unregister) and delivers it as the register result to the
 * app's PushMessageReceiver, by a broadcast of PushMessageReceiver.ACTION to the app's package.
 * Pushed messages reach the receiver the same way (extra "message", a MiPushMessage). The
 * method names are the ones the app calls: a registers, g unregisters, k clears notifications.
 */
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    private static final String PREFS = "mipush_standin";

    public static void a(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, 0,
                Collections.singletonList(token));
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }

    public static void g(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("token").apply();
    }

    /** Clears the notifications the app shows. */
    public static void k(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
