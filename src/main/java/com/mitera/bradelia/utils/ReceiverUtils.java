/*
 * Registers, unregisters and sends broadcasts, with one set of helpers for in-process broadcasts
 * through LocalBroadcastManager and another for system-wide broadcasts through Context. A receiver
 * must be unregistered through the same pair that registered it, since each pair talks to a
 * different dispatcher. The register helpers return quietly on null or empty arguments instead of
 * throwing.
 */
package com.mitera.bradelia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * 注册/反注册广播接收器
 */
public class ReceiverUtils {

    /**
     * 注册本地广播
     *
     * @param actions 注册广播接收器支持的动作
     */
    public static void registerLocalReceiver(final Context context, final BroadcastReceiver broadcastReceiver, final String... actions) {
        if (context == null) return;
        if (broadcastReceiver == null) return;
        // With no actions the filter would match nothing, so registration is skipped.
        if (actions == null || actions.length == 0) return;

        IntentFilter intentFilter = new IntentFilter();
        // Both branches add every action to one filter, so the receiver fires for any listed
        // action.
        if (actions.length == 1) {
            intentFilter.addAction(actions[0]);
        } else {
            for (String action : actions) {
                intentFilter.addAction(action);
            }
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 反注册本地广播
     */
    public static void unregisterLocalReceiver(final Context context, final BroadcastReceiver... broadcastReceivers) {
        if (context == null) return;
        if (broadcastReceivers == null || broadcastReceivers.length == 0) return;
        for (BroadcastReceiver broadcastReceiver : broadcastReceivers) {
            // Each receiver gets its own try, so one failure does not stop the remaining receivers
            // from being unregistered.
            try {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Log.i("ReceiverUtils", "unregister error", e);
            }
        }
    }

    /**
     * 注册系统广播
     */
    public static void registerReceiver2(final Context context, final IntentFilter intentFilter, final BroadcastReceiver broadcastReceiver) {
        if (context == null) return;
        if (intentFilter == null) return;
        if (broadcastReceiver == null) return;
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 反注册系统广播
     */
    public static void unregisterReceiver2(final Context context, final BroadcastReceiver... broadcastReceivers) {
        if (context == null) return;
        if (broadcastReceivers == null || broadcastReceivers.length == 0) return;
        for (BroadcastReceiver broadcastReceiver : broadcastReceivers) {
            try {
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered; that is logged and the loop moves on.
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Log.i("ReceiverUtils", "unregister error", e);
            }
        }
    }

    public static void sendBroadcast2(final Context context, final Intent intent) {
        // setFlags replaces any flags already on the intent with only this one, which lets the
        // broadcast reach packages in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(final Context context, final Intent intent) {
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }
}
