/*
 * Keeps the one app-side link to the MMS service. init wires a MessageReceiver and an
 * MMServiceProxy together and starts the proxy's worker; the public methods then forward to that
 * proxy. Listener callbacks may be set before or after init, because they are stored here and
 * passed to the receiver once it exists.
 */
package com.lordera.mms.proxy;

import android.content.Context;

import com.lordera.mms.ConnectionInfo;
import com.lordera.mms.MMSMessage;
import com.lordera.mms.common.UserInfo;

/**
 * The app process's handle on the MMS service: connects as a user, sends messages and passes the
 * service's events to the chat layer's callbacks.
 */
public class MqttManager {

    private static final MqttManager INSTANCE = new MqttManager();

    private MMServiceProxy proxy;
    private MessageReceiver receiver;
    private DataCallback connectionCallback;
    private ResultCallback resultCallback;

    public static MqttManager getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the service; processType 0 runs it in its own process, 1 in this one.
     */
    synchronized void init(Context context, int processType) {
        // Repeat calls keep the first proxy and receiver.
        if (proxy != null) {
            return;
        }
        receiver = new MessageReceiver(context);
        receiver.setConnectionListener(connectionCallback);
        receiver.setReceiveListener(resultCallback);
        proxy = new MMServiceProxy(context, processType);
        proxy.setPushFilter(receiver);
        receiver.setDeliveredListener(proxy);
        receiver.setConnectionLostListener(proxy);
        // Started only after every listener is wired, so events coming from the worker find their
        // targets in place.
        proxy.startWorker();
    }

    public synchronized void setConnectionCallback(DataCallback callback) {
        connectionCallback = callback;
        if (receiver != null) {
            receiver.setConnectionListener(callback);
        }
    }

    public synchronized void setReceiver(ResultCallback callback) {
        resultCallback = callback;
        if (receiver != null) {
            receiver.setReceiveListener(callback);
        }
    }

    /**
     * connect and send need init to have run first, because proxy is null until then; disconnect,
     * setForeground and getConnectInfo check for null instead.
     */
    public void connect(String clientId, String userName, String password) {
        proxy.setUserInfo(new UserInfo(clientId, userName, password));
    }

    public void disconnect() {
        if (proxy != null) {
            proxy.reset();
        }
    }

    public void setForeground(boolean foreground) {
        if (proxy != null) {
            proxy.setProcessMode(foreground);
        }
    }

    void send(MMSMessage message) {
        proxy.send(message);
    }

    public ConnectionInfo getConnectInfo() {
        return proxy != null ? proxy.getConnectionInfo() : null;
    }
}
