/*
 * Runs an MQTT session on a dedicated looper: callers post numbered messages (0 connect, 1 send, 2
 * disconnect, 3 reconnect, 10 setup), and handleMessage runs them one at a time under a partial
 * wake lock. connect2 builds a Paho client whose pings go through AlarmPingSender, then connects,
 * subscribes to the configured topic and publishes the listener's connection data. sendMessage
 * publishes with optional retries that reconnect between attempts. Failures from connecting and
 * from Paho's connectionLost callback go through handleConnectionError, which informs the listener
 * and posts a delayed reconnect. A broadcast receiver reacts to network changes and screen-on, and
 * shares connectLock with waitForNetwork so a regained network wakes a waiting send.
 */
package com.lordera.mms.service.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;

import com.lordera.mms.ConnectionInfo;
import com.lordera.mms.MMSCallback;
import com.lordera.mms.MMSMessage;
import com.lordera.mms.common.CancelHelper;
import com.lordera.mms.common.ConnectCallback;
import com.lordera.mms.common.SequenceIds;
import com.lordera.mms.common.UserInfo;
import com.lordera.mms.service.AppStatus;
import com.lordera.mms.utils.ConnectionUtils;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.ReusableBuilders;
import com.lordera.mms.utils.TWLException;
import com.lordera.mms.utils.ThreadManager;
import com.lordera.net.TWLTraceRoute;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Acts both as the handler for the connect looper and as the MQTT callback, so its state is
 * touched from the looper thread, Paho's callback thread and the receiver's thread.
 */
class ConnectionHandler extends ThreadManager.SafeHandler implements ThreadManager.SuicideListener, MqttCallbackExtended {
    private Context context;
    private ConnectCallback config;
    private MMSCallback listener;
    /**
     * Null until a connect, and null again after disconnect or an auth error; reconnect,
     * sendMessage and messageArrived treat null as no session.
     */
    private volatile UserInfo userInfo;
    private MqttClient mqttClient;
    private NetworkReceiver networkReceiver;
    private PowerManager.WakeLock wakeLock = null;
    private ReconnectHelper retryPolicy = new ReconnectHelper();
    private CancelHelper messageTracker = new CancelHelper();
    private PingHelper socketFactory;
    /**
     * Milliseconds from connect start to subscribe done, or -1 while a connect runs or after it
     * failed; publishMessage multiplies it by the QoS to choose the timeout length.
     */
    private long subscribeTime = -1;
    /**
     * Monitor that waitForNetwork waits on while offline and that handleConnectivityChange
     * notifies once the network is back.
     */
    private Object connectLock = new Object();
    /**
     * The what of the message being handled, or -1 between messages; onSuicide reads it.
     */
    private int lastWhat = -1;
    private ConnectionInfo connectionInfo = new ConnectionInfo();
    /**
     * Cached Unblocked2 preference: -1 means not read yet, 1 means true, 0 means false or
     * unreadable.
     */
    private int unblockedState = -1;


    /**
     * Binds to ThreadManager's connect looper and registers itself with ThreadManager.watch as
     * both the watched object and its suicide listener. It then queues message 10, so enableReuse
     * runs on that looper thread ahead of messages posted after construction.
     */
    public ConnectionHandler(Context context, ConnectCallback config) {
        super(ThreadManager.getConnectLooper());
        this.context = context;
        this.config = config;
        this.socketFactory = new PingHelper();
        ThreadManager.watch(this, this);
        sendEmptyMessage(10);
    }

    /**
     * Marks a message code as cancelled. sendMessage drops a matching send before publishing or
     * between retries, and flushMessages clears all marks once no send is queued.
     */
    public void trackMessage(int code) {
        messageTracker.addCancel(code);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Held for the whole message, including blocking connects and retry waits, and
            // released in the finally block even when an exception is thrown.
            acquireWakeLock();
            lastWhat = msg.what;
            switch (msg.what) {
                case 0:
                    MMSLogger.logInfo("ConnectionHandler","====================Connect start=======================");
                    // A null obj means reconnect with the stored user.
                    UserInfo connectInfo = (UserInfo) msg.obj;
                    if (connectInfo == null) {
                        connectInfo = userInfo;
                    }
                    // A connect that a disconnect request (a logout) follows is for a user who is gone.
                    if (connectInfo != null && !hasMessages(2)) {
                        connect2(connectInfo);
                    }
                    MMSLogger.logInfo("ConnectionHandler","====================Connect end  =======================");
                    break;
                case 1:
                    MMSLogger.logInfo("ConnectionHandler","====================Send start=======================");
                    MMSMessage message = (MMSMessage) msg.obj;
                    sendMessage(message);
                    // Cancel marks are dropped only when no further send is queued, so marks aimed
                    // at queued sends survive.
                    flushMessages();
                    MMSLogger.logInfo("ConnectionHandler","====================Send end  =======================");
                    break;
                case 2:
                    MMSLogger.logInfo("ConnectionHandler","====================Active disconnect start=======================");
                    disconnect();
                    MMSLogger.logInfo("ConnectionHandler","====================Active disconnect end  =======================");
                    // falls through to the reconnect step
                case 3:
                    MMSLogger.logInfo("ConnectionHandler","====================Reconnect start=======================");
                    reconnect();
                    MMSLogger.logInfo("ConnectionHandler","====================Reconnect end  =======================");

                    break;
                case 10:
                    ReusableBuilders.enableReuse();
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            lastWhat = -1;
            releaseWakeLock();
        }
    }


    private void flushMessages() {
        if (!hasMessages(1)) {
            messageTracker.clearCancels();
        }
    }

    /**
     * Returns without reconnecting when the same user is already connected, and reports event 2 as
     * on success. Otherwise it tears down any old client, reports 0, then connects and subscribes
     * synchronously on the looper thread. Any exception reports 1 and goes through
     * handleConnectionError, which may schedule a reconnect.
     */
    private void connect2(UserInfo userInfo) throws RemoteException {
        MMSLogger.logDebug("ConnectionHandler","connect() called with: userInfo = [%s], topic = [%s], isConnecd = [%b]",userInfo,config.getTopic(),isConnected());
        MqttClient client = null;
        try {
            if (userInfo.equals(this.userInfo) && isConnected()) {
                listener.onConnectionEvent(2);
            } else {
                if (mqttClient != null) {
                    releaseClient();
                }
                listener.onConnectionEvent(0);
                this.userInfo = userInfo;
                // Records a failure on retryPolicy before every attempt and drops any queued
                // reconnect; only a completed subscribe calls resetFailures, so failures
                // accumulate across attempts until one succeeds.
                resetSubscription();
                String host = IpManager.getInstance().getConnectInfo();
                MMSLogger.logInfo("ConnectionHandler",host);

                // The instance initializer replaces the wrapped async client with one that
                // schedules keep-alive pings through AlarmPingSender, using this handler's
                // PingHelper.
                client = new MqttClient(host, userInfo.getClientId(), new MemoryPersistence()) {{
                        aClient = new MqttAsyncClient(host, userInfo.getClientId(), new MemoryPersistence(),
                                new AlarmPingSender(context.getApplicationContext(), socketFactory)); }};
                client.setCallback(this);
                // Blocking calls wait 2 s longer than the connect timeout: a timeout of 10 s gives
                // 12000 ms.
                client.setTimeToWait(2000L + config.getTimeout() * 1000);

                subscribeTime = -1;
                long start = SystemClock.elapsedRealtime();
                // Stored before connect, so isConnected and releaseClient see the client while it
                // is still connecting.
                mqttClient = client;
                client.connect(buildConnectOptions(userInfo));
                connectionInfo.setStartTime(start);

                client.subscribe(config.getTopic(), config.getQos());
                // Example: a connect starting at 0 with subscribe returning after 3200 ms stores
                // 3200.
                subscribeTime = SystemClock.elapsedRealtime() - start;
                MMSLogger.logDebug("ConnectionHandler","Subscribe Time = [%d]",subscribeTime);
                sendRetained();
                listener.onConnectionEvent(2);
                retryPolicy.resetFailures();
            }
        } catch (Exception e) {
            listener.onConnectionEvent(1);
            handleConnectionError(e, false);
            MMSLogger.logException("ConnectionHandler",e,"connect error");
            closeQuietly(client);
            // Recoverable errors are reported to IpManager as a timeout, and the protocol is
            // switched after every failure.
            if (ConnectionUtils.isRecoverable(e)){
                IpManager.getInstance().onTimeout();
            }
            IpManager.getInstance().switchProtocol();
        }
    }

    /**
     * Publishes the listener's connection data, if it has any, right after subscribing, using the
     * long timeout.
     */
    private void sendRetained() throws RemoteException, MqttException {
        byte[] retainedData = listener.getConnectionInfo();
        if (retainedData != null) {
            MqttMessage message = new MqttMessage(retainedData);
            publish(message);
        }
    }

    /**
     * getFlags serves as the number of attempts: 0 means one publish with no reconnect, and n
     * means up to n passes that each reconnect if needed. A cancelled code returns with no
     * onDelivered2 call; every other path, including a caught throwable, ends with onDelivered2.
     */
    private void sendMessage(MMSMessage message) throws RemoteException {
        boolean result = false;
        try {
            if (messageTracker.removeCancel(message.getCode())) {
                return;
            }
            if (userInfo != null) {
                MqttMessage mqttMessage = new MqttMessage(message.getData());
                mqttMessage.setId(message.getCode());
                mqttMessage.setQos(config.getQos());
                if (message.getFlags() != 0) {
                    int tryCount = 0;
                    // With flags 3, tryCount is 1, 2 and 3 on the passes; only the first pass uses
                    // the short timeout and skips the network wait.
                    while (tryCount++ < message.getFlags()) {
                        if (messageTracker.removeCancel(message.getCode())) {
                            return;
                        }
                        if (!isConnected()) {
                            try {
                                // The random-endpoint setting is on only for this reconnect and is
                                // switched off in finally even if the connect throws.
                                IpManager.getInstance().setRandomEndpoint(true);
                                waitForNetwork(tryCount != 1);
                                connect2(userInfo);
                            } catch (Throwable e) {
                                MMSLogger.logException("ConnectionHandler",e,"send connect error, tryCount = [%d]",tryCount);
                            }finally {
                                IpManager.getInstance().setRandomEndpoint(false);
                            }
                        }
                        try {
                            // A false result means there was no connected client, and the loop
                            // moves on to the next pass.
                            result = publishMessage(mqttMessage, tryCount != 1);
                            if (result) {
                                break;
                            }
                        } catch (MqttException e) {
                            switch (e.getReasonCode()) {
                                case 32000:
                                case 32002:
                                case 32003:
                                case 32202:
                                    // For these client reason codes, a client that still reports
                                    // connected is dropped and reported, so the next pass
                                    // reconnects through connect2; other codes are only logged.
                                    if (isConnected()) {
                                        releaseClient();
                                        ExceptionUtils.report(new TWLException(
                                                21002, e));
                                    }
                                    break;
                                default:
                            }
                            MMSLogger.logException("ConnectionHandler",e,"send error, tryCount = [%d]", tryCount);
                        }
                    }
                } else {
                    result = publishMessage(mqttMessage, false);
                }
                MessageStatistics.onSendResult(result);
            } else {
                MMSLogger.logError("ConnectionHandler","Send error : Userinfo is null!");
                // When no user is set, only sends with retries are reported.
                if (message.getFlags() != 0) {
                    ExceptionUtils.report(new TWLException(
                            21002, new Exception("Send error : Userinfo is null!")),true);
                }
            }
            listener.onDelivered2(message.getCode(), result);
        } catch (Throwable e) {
            listener.onDelivered2(message.getCode(), false);
        }
    }

    /**
     * Trace: i is 1 after the first increment and the exit test sees 1, so one round returns. If
     * the round decremented i to 0, the test sees 0, the loop runs again with i at 2 and then
     * returns. An exception returns at once.
     */
    private void waitForNetwork(boolean retried) {
        // one more round only when the route stays blocked and the network is down
        int i = 0;
        while (true) {
            i++;
            try {
                // foregroundSeen holds the last checkNetwork result, so this branch runs when the
                // device was last seen offline.
                if (!AppStatus.foregroundSeen) {
                    synchronized (connectLock) {
                        long start = SystemClock.elapsedRealtime();
                        // Rechecked under the lock: handleConnectivityChange sets the flag before
                        // it takes the lock to notify, so a regain that happened before this point
                        // skips the wait instead of sleeping 60 s.
                        if (!AppStatus.foregroundSeen)
                            connectLock.wait(60000);
                        MMSLogger.logDebug("ConnectionHandler","Offline Wait Time = [%d], isOnline = [%b]",SystemClock.elapsedRealtime() - start, AppStatus.foregroundSeen);
                    }
                } else if (retried) {
                    // Only retries made while the Unblocked2 preference is true wait up to 60 s
                    // for the route to the current host.
                    if (isUnblocked()) {
                        long start = SystemClock.elapsedRealtime();
                        if (!TWLTraceRoute.getTWLTraceRoute().waitNetUnblocked(IpManager.getInstance().getHost(), 60000)) {
                            if (!checkNetwork()) {
                                i--;
                            }
                        }
                        MMSLogger.logDebug("ConnectionHandler","NetUnblocked Wait Time = [%d], isOnline = [%b]",SystemClock.elapsedRealtime() - start, AppStatus.foregroundSeen);
                    }
                }
            } catch (Exception e) {
                return;
            }
            if (i++ > 0) {
                return;
            }
        }
    }

    private boolean publish(MqttMessage message) throws MqttException {
        return publishMessage(message, true);
    }

    /**
     * Returns false without throwing when there is no connected client; a publish error is
     * rethrown after the timeout alarm is cancelled in finally.
     */
    private boolean publishMessage(MqttMessage message, boolean longOperation) throws MqttException {
        boolean result = true;
        MqttClient client = mqttClient;
        if (client != null && client.isConnected()) {
            try {
                // The long timeout is chosen when subscribe time times QoS reaches 5000: 3000 ms
                // at QoS 2 gives 6000, which selects it, while at QoS 0 the product is 0 and only
                // longOperation decides.
                AlarmPingSender.scheduleTimeout(subscribeTime * config.getQos() >= 5000L || longOperation);
                client.publish(config.getTopic(), message);
            } catch (MqttException e) {
                throw e;
            } finally {
                AlarmPingSender.cancelTimeout();
            }
        } else {
            result = false;
        }
        return result;
    }

    private void disconnect() throws RemoteException {
        // Cleared first, so messageArrived() discards input and the reconnect that follows the
        // disconnect request finds no user. The loss is told before the client is closed, which
        // waits out its disconnect timeouts (1 s or more).
        userInfo = null;
        listener.onConnectionLost(0);
        releaseClient();
    }

    /**
     * Clears the field before closing, so isConnected and publishMessage stop using the client at
     * once.
     */
    private void releaseClient() {
        MqttClient client = mqttClient;
        mqttClient = null;
        closeQuietly(client);
    }

    /**
     * Disconnects with 1 s for quiescing and 1 s for the disconnect, then closes the client; close
     * runs on both paths and every error is swallowed.
     */
    private static void closeQuietly(MqttClient client) {
        if (client != null) {
            try {
                client.disconnectForcibly(1000, 1000);
            } catch (Throwable e) {
                try {
                    client.close();
                } catch (Exception ignored) {
                }
                return;
            }
            try {
                client.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does nothing when already connected or when no user is stored, which is the case right after
     * disconnect.
     */
    private void reconnect() throws RemoteException {
        if (!isConnected()) {
            UserInfo current = userInfo;
            if (current != null)
                connect2(current);
        }
    }

    /**
     * Uses the user's token as the password, MQTT 3.1, the config's clean-session, timeout and
     * keep-alive values, and the socket factory from TWLSocketFactory.
     */
    private MqttConnectOptions buildConnectOptions(UserInfo userInfo) {
        final MqttConnectOptions conOpt = new MqttConnectOptions();
        conOpt.setUserName(userInfo.getUserName());
        conOpt.setPassword(userInfo.getToken().toCharArray());
        conOpt.setCleanSession(config.isCleanSession());
        conOpt.setConnectionTimeout(config.getTimeout());
        conOpt.setKeepAliveInterval(config.getKeepAlive());
        conOpt.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
        conOpt.setSocketFactory(TWLSocketFactory.getInstance());
        return conOpt;
    }

    public boolean isConnected() {
        MqttClient client = mqttClient;
        return client != null && client.isConnected();
    }

    private void resetSubscription() {
        retryPolicy.recordFailure();
        removeMessages(3);
    }

    @Override
    public void connectionLost(Throwable cause) {
        MMSLogger.logException("ConnectionHandler",cause,"connectionLost");
        handleConnectionError(cause, true);
        MessageStatistics.onLost();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // Runs on Paho's thread and drops payloads when there is no listener, the user was
        // cleared, or a disconnect is queued; onReceive is counted in either case.
        if (listener != null && userInfo != null && !hasMessages(2)) {
            MMSMessage msg = null;
            try {
                byte[] data = message.getPayload();
                MMSLogger.logDebug("ConnectionHandler","messageArrived data size = [%d]",data.length);
                msg = SequenceIds.createMessage(data);
                listener.onPush(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                if (msg != null) {
                    // The parsed message goes to MMSMessage.release even if onPush throws.
                    MMSMessage.release(msg);
                }
            }
        } else {
            MMSLogger.logError("ConnectionHandler","Discard message on messageArrived. mUserInfo = [%s], hasDisconnect = [%b]", userInfo, hasMessages(2));
        }
        MessageStatistics.onReceive();
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {

    }

    public void setListener(MMSCallback listener) {
        this.listener = listener;
    }

    /**
     * An auth error clears the user, which stops later sends, pushes and reconnects for it, and
     * reports code 1. Other errors report 0 and post reconnect message 3 after retryPolicy's
     * delay, but only when checkNetwork sees a connected network. connect2 passes proactive as
     * false, so the listener hears of its failures only when they are auth errors.
     */
    private void handleConnectionError(Throwable cause, boolean proactive) {
        boolean authError = ConnectionUtils.isAuthError(cause);
        if(authError){
            userInfo = null;
        }
        // A refusal that a disconnect request (a logout) follows was for a user who is gone.
        if (listener != null && (proactive || authError && !hasMessages(2))) {
            try {
                listener.onConnectionLost(authError ? 1 : 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (!authError && checkNetwork()) {
            sendEmptyMessageDelayed(3, retryPolicy.getDelay());
        } else {
            MMSLogger.logInfo("ConnectionHandler","No retry required!");
        }
    }

    /**
     * Reports whether the active network is available and connected, and records side effects.
     * AppStatus.enabled becomes true for any type name other than wifi. The net type is set to 100
     * on wifi, to the subtype otherwise, and to 0 with no network. foregroundSeen receives the
     * result, and an exception counts as online.
     */
    public boolean checkNetwork() {
        boolean result = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            String typeName = null;
            if (activeNetInfo != null) {
                typeName = activeNetInfo.getTypeName();
                if (typeName != null) {
                    typeName = typeName.toLowerCase();
                    AppStatus.enabled = !typeName.equals("wifi");
                    if (!AppStatus.enabled) {
                        connectionInfo.setNetType(100);
                        WifiInfo wifiInfo = ConnectionUtils.getWifiInfo(context);
                        if (wifiInfo != null) {
                            MMSLogger.logDebug("ConnectionHandler","WIFIINFO = [%s], ip = [%s]",wifiInfo,ConnectionUtils.intToIp(wifiInfo.getIpAddress()));
                        }
                    } else {
                        connectionInfo.setNetType(activeNetInfo.getSubtype());
                    }
                }
                MMSLogger.logDebug("ConnectionHandler","net type = [%s], subType = [%s]",typeName,activeNetInfo.getSubtypeName());
                result = activeNetInfo.isAvailable() && activeNetInfo.isConnected();
                if (result) {
                    AppStatus.markIdleStart();
                }
            } else {
                result = false;
                connectionInfo.setNetType(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        AppStatus.foregroundSeen = result;
        return result;
    }


    /**
     * Creates the lock on first use; errors are only logged, and the message is still handled
     * without the lock.
     */
    private void acquireWakeLock() {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ConnectionHandler");
            }
            wakeLock.acquire();
        } catch (Throwable e) {
            MMSLogger.logException("ConnectionHandler",e,"acquireWakeLock");
        }
    }

    private void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Throwable e) {
            MMSLogger.logException("ConnectionHandler",e,"releaseWakeLock");
        }
    }

    /**
     * Does nothing while a receiver is already registered; the receiver listens for connectivity
     * changes and screen-on.
     */
    void registerReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(networkReceiver, filter);
        }
    }

    void unregisterReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Screen-on triggers an immediate ping through AlarmPingSender. Connectivity changes run on
     * the receiver's thread and only post reconnects to the handler, except that going offline
     * releases the client directly.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                switch (intent.getAction()) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        handleConnectivityChange();
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        AlarmPingSender.firePing();
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void handleConnectivityChange() {
            PowerManager pm = (PowerManager) ConnectionHandler.this.context
                    .getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
            // Holds its own partial wake lock until the change has been handled.
            wl.acquire();
            MMSLogger.logInfo("ConnectionHandler","Reconnect for Network recovery.");

            AppStatus.idleStartTime = SystemClock.elapsedRealtime();
            if (checkNetwork()) {
                MMSLogger.logInfo("ConnectionHandler","Online,tryReconnect.");
                MessageStatistics.resetAll();
                synchronized (connectLock) {
                    // Wakes a send blocked in the offline wait of waitForNetwork.
                    connectLock.notifyAll();
                }
                IpManager.getInstance().reset();
                // Non-wifi networks reconnect after 2 s, and wifi reconnects at once.
                if (AppStatus.enabled) {
                    sendEmptyMessageDelayed(3, 2000);
                } else {
                    sendEmptyMessage(3);
                }
            } else {
                MMSLogger.logInfo("ConnectionHandler","Offline,disconnect.");
                // While offline, pending reconnects are dropped and the client and ping helper are
                // reset; the next connectivity change brings the reconnect.
                removeMessages(3);
                releaseClient();
                socketFactory.reset();
            }
            if (wl.isHeld()) {
                wl.release();
            }
        }
    }

    /**
     * Reads the preference once per instance, defaulting to true, so a value that onSuicide writes
     * later takes effect only in a new instance.
     */
    private boolean isUnblocked() {
        if (unblockedState == -1) {
            try {
                SharedPreferences pre = context.getSharedPreferences("ConnectionHandler", Context.MODE_PRIVATE);
                unblockedState = pre.getBoolean("Unblocked2", true) ? 1 : 0;
            } catch (Exception e) {
                unblockedState = 0;
            }
        }
        return unblockedState == 1;
    }

    /**
     * When ThreadManager calls this while a send is being handled, Unblocked2 is saved as false
     * with a synchronous commit, so later instances skip the unblocked-route wait; it then sleeps
     * 1 s.
     */
    @Override
    public void onSuicide() {
        try {
            if (lastWhat == 1) {
                SharedPreferences pre = context.getSharedPreferences("ConnectionHandler", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pre.edit();
                editor.putBoolean("Unblocked2", false);
                editor.commit();
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live object that connect2 and checkNetwork update.
     */
    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }
}
