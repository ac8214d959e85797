/*
 * Implements MMSCallback by turning each event into a broadcast Intent. Connection results, pushed
 * messages, delivery outcomes and lost connections each get their own action and extras. Every
 * broadcast requires the package-based permission used by ShakeHands, so only receivers holding it
 * get the data. getConnectionInfo and asBinder return null.
 */
package com.lordera.mms.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lordera.mms.MMSCallback;
import com.lordera.mms.MMSMessage;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.TWLException;

/**
 * Desc: 通过系统广播发送消息
 */
public class BroadcastSender implements MMSCallback {

    private Context context;

    public BroadcastSender(Context context) {
        this.context = context;
    }

    @Override
    public byte[] getConnectionInfo() throws RemoteException {
        return null;
    }

    @Override
    public void onConnectionEvent(int result) throws RemoteException {
        Intent intent = new Intent("com.lordera.CONNECT");
        intent.putExtra("msg_result", result);
        send(intent);
    }

    @Override
    public void onPush(MMSMessage message) throws RemoteException {
        Intent intent = new Intent("msg_com.lordera.PUSH");
        intent.putExtra("msg_id", message.getCode());
        intent.putExtra("msg_data", message.getData());
        send(intent);
    }

    @Override
    public void onDelivered2(int msgId, boolean success) throws RemoteException {
        Intent intent = new Intent("com.lordera.DELIVERED");
        intent.putExtra("msg_id", msgId);
        intent.putExtra("msg_result", success);
        send(intent);
    }

    @Override
    public void onConnectionLost(int result) throws RemoteException {
        Intent intent = new Intent("com.lordera.LOST");
        intent.putExtra("msg_result", result);
        send(intent);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    private void send(Intent intent) {
        // A failed broadcast is logged and reported as error 21004 instead of being thrown to the
        // callback's caller.
        try {
            context.sendBroadcast(intent, context.getPackageName() + ".RECV_SH");

        } catch (Exception e) {
            MMSLogger.logException("BroadcastImpl", e, "sendBroadcast");

            ExceptionUtils.report(
                    new TWLException(21004, e));
        }
    }

}
