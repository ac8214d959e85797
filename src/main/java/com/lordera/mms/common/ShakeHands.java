/*
 * Sends and listens for the handshake broadcast, with one action and a permission built from the
 * app's package name on both sides. The send limits receivers to holders of that permission, and
 * the registration limits senders the same way. A failure of either call is printed and swallowed.
 */
package com.lordera.mms.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Desc: 握手广播的发送与注册
 */
public class ShakeHands {

    /***
     * 发送握手广播
     */
    public static void sendShakeHands(Context context) {
        try {
            context.sendBroadcast(
                    new Intent("com.lordera.shakehands"), context.getPackageName() + ".RECV_SH");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 注册握手广播 Receiver
     */
    public static void registerShakeHands(Context context, BroadcastReceiver receiver) {
        try {
            IntentFilter timeFilter = new IntentFilter("com.lordera.shakehands");
            context.registerReceiver(receiver, timeFilter, context.getPackageName() + ".RECV_SH", null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
