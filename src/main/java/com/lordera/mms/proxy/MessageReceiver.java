/*
 * Receives service events by two routes and forwards them to listeners set through the setters.
 * One route is the AIDL callback stub handed to the service; the other is a broadcast receiver for
 * four actions. Broadcast intents are translated into calls to the same callback methods, so both
 * routes reach listeners the same way. Connection status codes 0, 1 and 2 map to connecting,
 * failed and success. A lost-connection code of 1 also clears the stored user info through the
 * reset listener. Every listener is optional; when one is null, the event is only logged.
 */
package com.lordera.mms.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import com.lordera.mms.MMSCallback;
import com.lordera.mms.MMSMessage;
import com.lordera.mms.common.SequenceIds;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.TWLException;

/**
 * Holds four independent listener slots; each may be set or replaced at any time, and events
 * arriving before a slot is set are dropped after logging.
 */
class MessageReceiver extends MMSCallback.PushFilterStub {

    private DataCallback connectionListener;
    private ResultCallback receiveListener;
    private ConnectCallback deliveredListener;
    private ConnectionResetListener connectionLostListener;

    public MessageReceiver(Context context) {
        registerReceivers(context);
    }

    /**
     * On API 33 and later, the receiver is registered as not exported, so other apps cannot reach
     * it. On older versions, senders must hold a permission named after this package plus
     * ".RECV_SH". A registration failure is only logged, leaving the binder route as the sole
     * input.
     */
    private void registerReceivers(Context context) {
        IntentFilter pushFilter = new IntentFilter();

        try {
            pushFilter.addAction("com.lordera.DELIVERED");
            pushFilter.addAction("msg_com.lordera.PUSH");
            pushFilter.addAction("com.lordera.CONNECT");
            pushFilter.addAction("com.lordera.LOST");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(new IntentReceiver(), pushFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(new IntentReceiver(), pushFilter, context.getPackageName() + ".RECV_SH", null);
            }
        } catch (Throwable tx) {
            MMSLogger.logException("Receiver", tx, "registerReceiver");
        }
    }

    @Override
    public byte[] getConnectionInfo() throws RemoteException {
        if (connectionListener != null) {
            return connectionListener.getPayload();
        } else {
            MMSLogger.logError("Receiver", "IConnectionListener is null.");
            return null;
        }
    }

    @Override
    public void onConnectionEvent(int result) throws RemoteException {
        if (connectionListener != null) {
            switch (result) {
                case 0:
                    connectionListener.onConnecting();
                    break;
                case 1:
                    connectionListener.onConnectFailed();
                    break;
                case 2:
                    connectionListener.onConnectSuccess();
                    break;
                default:
                    MMSLogger.logError("Receiver", "onConnected unknow Code!");
                    break;
            }
        } else {
            MMSLogger.logError("Receiver", "IConnectionListener is Null. result = [%d]", result);
        }
    }

    @Override
    public void onPush(MMSMessage message) throws RemoteException {
        MMSLogger.logDebug("Receiver", "onPush id = [%d]", message.getCode());
        if (receiveListener != null) {
            receiveListener.onReceive(message.getData());
        } else {
            MMSLogger.logError("Receiver", "IReceiveListener is Null.");
        }
    }

    @Override
    public void onDelivered2(int messageId, boolean result) throws RemoteException {
        MMSLogger.logDebug("Receiver", "onDelivered() called with: id = [%d], result = [%b]", messageId, result);

        if (deliveredListener != null) {
            deliveredListener.onDelivered(messageId, result);
        } else {
            MMSLogger.logError("Receiver", "IDeliveredListener is Null");
        }
    }

    @Override
    public void onConnectionLost(int result) throws RemoteException {
        MMSLogger.logDebug("Receiver", "onConnectionLost code = [%d]", result);

        if (connectionLostListener != null && result == 1) {
            connectionLostListener.clearUserInfo();
        }

        if (connectionListener != null) {
            connectionListener.onConnectionLost(result);
        } else {
            MMSLogger.logError("Receiver", "IConnectionListener is Null");
        }
    }

    public void setConnectionListener(DataCallback connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setReceiveListener(ResultCallback receiveListener) {
        this.receiveListener = receiveListener;
    }

    public void setDeliveredListener(ConnectCallback deliveredListener) {
        this.deliveredListener = deliveredListener;
    }

    public void setConnectionLostListener(ConnectionResetListener connectionLostListener) {
        this.connectionLostListener = connectionLostListener;
    }

    /**
     * Maps each action to an internal code, then dispatches on that code; an unrecognised action
     * keeps -1 and is ignored.
     */
    private class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MMSLogger.logDebug("Receiver", "onReceive() called with: context = [], intent = [%s]", intent);
            if (intent != null) {
                try {
                    int code = -1;
                    String action = intent.getAction();

                    switch (action) {
                        case "msg_com.lordera.PUSH":
                            code = 1;
                            break;
                        case "com.lordera.DELIVERED":
                            code = 0;
                            break;
                        case "com.lordera.LOST":
                            code = 3;
                            break;
                        case "com.lordera.CONNECT":
                            code = 2;
                            break;
                    }

                    switch (code) {
                        case -1:
                            break;
                        case 1:
                            MMSLogger.logDebug("Receiver", "ACTION_PUSH message id = [%d]",
                                    intent.getIntExtra("msg_id", 0));
                            ExceptionUtils.report(new TWLException(22018, new Exception("BRReceive push, Only Statistics!")));
                            // Rebuilds a message from the raw bytes through
                            // SequenceIds.createMessage and handles it as a binder push would be;
                            // each broadcast push is also reported for statistics.
                            final byte[] data = intent.getByteArrayExtra("msg_data");
                            onPush(SequenceIds.createMessage(data));
                            break;

                        case 3: {
                            // A missing result defaults to -1, which is forwarded but never clears
                            // user info.
                            int result = intent.getIntExtra("msg_result", -1);
                            MMSLogger.logDebug("Receiver", "ACTION_LOST ret = [%d]", result);
                            onConnectionLost(result);
                        }
                        break;

                        case 2: {
                            int result = intent.getIntExtra("msg_result", -1);
                            MMSLogger.logDebug("Receiver", "ACTION_CONNECT ret = [%d]", result);
                            onConnectionEvent(result);
                        }
                        break;

                        case 0: {
                            // Missing extras give id 0 and result false, so the event reaches the
                            // listener as a failed delivery.
                            int messageId = intent.getIntExtra("msg_id", 0);
                            boolean result = intent.getBooleanExtra("msg_result", false);
                            onDelivered2(messageId, result);
                        }
                        break;
                    }
                } catch (Throwable tx) {
                    tx.printStackTrace();
                }
            }
        }
    }
}
