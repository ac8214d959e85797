/*
 * Adapts MessageService calls onto a ConnectionHandler: user changes, outgoing messages, resets
 * and reconnect requests are posted as messages with what codes 0 to 3, so they run on the
 * handler's thread in posting order. connect3 and disconnect only register and unregister the
 * handler's receiver, and onResult, setCallback and getConnectionInfo call the handler directly.
 */
package com.lordera.mms.service.alarm;

import android.content.Context;

import com.lordera.mms.ConnectionInfo;
import com.lordera.mms.MMSCallback;
import com.lordera.mms.MMSMessage;
import com.lordera.mms.common.ConnectCallback;
import com.lordera.mms.common.UserInfo;
import com.lordera.mms.service.AppStatus;
import com.lordera.mms.service.MessageService;
import com.lordera.mms.utils.MMSLogger;

public class MqttConnection implements MessageService {
    private ConnectionHandler worker;

    public MqttConnection(Context context, ConnectCallback callback) {
        worker = new ConnectionHandler(context, callback);
    }

    @Override
    public void connect3() {
        worker.registerReceiver();
    }

    @Override
    public void disconnect() {
        worker.unregisterReceiver();
    }

    @Override
    public void setUser(UserInfo user) {
        // A null user is ignored; AppStatus is updated at once, before the handler processes the
        // message.
        if (user != null) {
            MMSLogger.logInfo("MqttConnection","connect() called");
            AppStatus.setUser(user);
            worker.obtainMessage(0, user).sendToTarget();
        }
    }

    @Override
    public void push(MMSMessage message) {
        if (message != null) {
            worker.obtainMessage(1, message).sendToTarget();
        }
    }

    @Override
    public void onResult(int code) {
        // Passed straight to the handler on the caller's thread, not queued.
        worker.trackMessage(code);
    }

    @Override
    public void reset() {
        worker.obtainMessage(2).sendToTarget();
    }

    @Override
    public void setCallback(MMSCallback callback) {
        worker.setListener(callback);
    }

    @Override
    public void setForegroundState(boolean state) {
        // A reconnect is queued only when moving to the foreground while not connected.
        if (state && !worker.isConnected()) {
            MMSLogger.logInfo("MqttConnection","reconnect() called");
            worker.obtainMessage(3).sendToTarget();
        }
        // The interval is static in TwlSocket, so it applies to every later connect: 4 seconds in
        // the foreground, 8 otherwise.
        TwlSocket.setFastConnect(state);
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return worker.getConnectionInfo();
    }
}
