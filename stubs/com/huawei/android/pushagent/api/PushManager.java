/*
 * Stand-in for Huawei's push SDK com.huawei.android.pushagent.api.PushManager (not served by any
 * registry). No push server is rebuilt: requestToken keeps one token per app (in the app's
 * preferences) and delivers it to the app's PushEventReceiver by a broadcast of
 * PushEventReceiver.ACTION_TOKEN to the app's package.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "hwpush_standin";

    public static void requestToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Intent intent = new Intent(PushEventReceiver.ACTION_TOKEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushEventReceiver.EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }
}
