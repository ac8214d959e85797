/*
 * Implements the service's IMMService binder on top of a MessageService built from the server
 * profile's connection settings. Incoming binder calls forward to that connection. The
 * connection's events come back through Relay, which sends them to the registered callback or,
 * when there is none, to a BroadcastSender. The watching flag guards pauseConnection and
 * resumeConnection, so the connect and disconnect, and the state listener's onStart and onStop,
 * each run once per transition.
 */
package com.lordera.mms.service;

import android.content.Context;
import android.os.RemoteException;

import com.lordera.mms.ConnectionInfo;
import com.lordera.mms.IMMService;
import com.lordera.mms.MMSCallback;
import com.lordera.mms.MMSMessage;
import com.lordera.mms.common.NoopCallbacks;
import com.lordera.mms.common.ProfileProvider;
import com.lordera.mms.common.StateListener;
import com.lordera.mms.common.UserInfo;
import com.lordera.mms.service.alarm.MqttConnection;
import com.lordera.mms.utils.MMSLogger;

/**
 * The service side of IMMService: runs the MQTT connection and hands its events to the callback
 * that the app process registered. Without one (or when it died) events go out as broadcasts, and
 * pushes also go to the server profile's callbacks (notifications).
 */
public class MMSServiceStub extends IMMService.Stub {

    private final Context context;
    private final MessageService connection;
    /**
     * Volatile because registerCallback and Relay may run on different threads; Relay sets it back
     * to null after a failed call.
     */
    private volatile MMSCallback callback;
    private boolean watching;

    MMSServiceStub(Context context) {
        this.context = context;
        this.connection = new MqttConnection(context, profile().getConnectCallback());
        // Relay is handed over in the constructor, so events from the connection always pass
        // through it.
        this.connection.setCallback(new Relay());
    }

    private static ProfileProvider profile() {
        return MMSServiceNative.getServerProfile();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Holds the connection in this process: watches the network and tells the state listener.
     */
    synchronized void pauseConnection() {
        // A call made while already watching does nothing, so repeated calls neither connect twice
        // nor repeat onStart.
        if (!watching) {
            watching = true;
            connection.connect3();
            StateListener listener = profile().getStateListener();
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    /**
     * Lets go of the connection when the service goes.
     */
    synchronized void resumeConnection() {
        if (watching) {
            watching = false;
            connection.disconnect();
            StateListener listener = profile().getStateListener();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void registerCallback(MMSCallback callback) {
        this.callback = callback;
    }

    /**
     * Connects as the given user (client id, user name, token).
     */
    @Override
    public void send(String clientId, String userName, String token) {
        connection.setUser(new UserInfo(clientId, userName, token));
    }

    @Override
    public void sendMessage(MMSMessage msg) {
        connection.push(msg);
    }

    /**
     * Drops the user and the connection.
     */
    @Override
    public void start() {
        connection.reset();
    }

    /**
     * Cancels the message with this id if it is still queued.
     */
    @Override
    public void setTimeout(int time) {
        connection.onResult(time);
    }

    @Override
    public void setNetType(int type) {
        // Type 1 maps to foreground; every other value maps to background.
        connection.setForegroundState(type == 1);
    }

    @Override
    public void stop() {
        // This only disconnects, whereas clear and start both call reset.
        connection.disconnect();
    }

    @Override
    public void clear() {
        connection.reset();
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return connection.getConnectionInfo();
    }

    private class Relay implements MMSCallback {

        private final BroadcastSender broadcasts = new BroadcastSender(context);

        /**
         * Falls back to broadcasts whenever no callback is registered, or when lost has dropped
         * the last one.
         */
        private MMSCallback target() {
            MMSCallback cb = callback;
            return cb != null ? cb : broadcasts;
        }

        /**
         * Dropping the callback sends all later events to broadcasts until registerCallback is
         * called again.
         */
        private void lost(Throwable e) {
            MMSLogger.logException("MMSServiceStub", e, "callback");
            callback = null;
        }

        @Override
        public byte[] getConnectionInfo() {
            MMSCallback cb = callback;
            if (cb != null) {
                try {
                    return cb.getConnectionInfo();
                } catch (Throwable e) {
                    lost(e);
                }
            }
            NoopCallbacks callbacks = profile().getCallbacks();
            return callbacks.getPayload();
        }

        @Override
        public void onConnectionEvent(int result) throws RemoteException {
            try {
                target().onConnectionEvent(result);
            } catch (RemoteException e) {
                lost(e);
                broadcasts.onConnectionEvent(result);
            }
        }

        @Override
        public void onPush(MMSMessage message) throws RemoteException {
            // With no registered callback, the profile's callbacks see the payload first, and the
            // broadcast follows through target.
            if (callback == null) {
                profile().getCallbacks().onReceive(message.getData());
            }
            try {
                target().onPush(message);
            } catch (RemoteException e) {
                lost(e);
                profile().getCallbacks().onReceive(message.getData());
                broadcasts.onPush(message);
            }
        }

        @Override
        public void onDelivered2(int messageId, boolean result) throws RemoteException {
            try {
                target().onDelivered2(messageId, result);
            } catch (RemoteException e) {
                lost(e);
                broadcasts.onDelivered2(messageId, result);
            }
        }

        @Override
        public void onConnectionLost(int result) throws RemoteException {
            try {
                target().onConnectionLost(result);
            } catch (RemoteException e) {
                lost(e);
                broadcasts.onConnectionLost(result);
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            // Returns no binder; Relay is handed to the connection as a plain object.
            return null;
        }
    }
}
