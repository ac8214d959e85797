/*
 * Queues outgoing messages and has a background worker thread pass them one at a time to an
 * IMMService, which it gets through a strategy. One strategy binds to a service running in a
 * separate process; the other uses an in-process binder directly. The strategy reports connects
 * and disconnects through onServiceConnected2 and onServiceDisconnected2, which register the push
 * callback, replay the user credentials and sync the foreground network type. Each sent message
 * that has a handler is tracked in a TimeoutChecker until onDelivered resolves it, and
 * still-tracked messages are re-queued when the remote binder dies. If the multi-process
 * connection stays down for over 30 seconds, or deaths repeat quickly, the proxy switches to the
 * in-process strategy.
 */
package com.lordera.mms.proxy;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.lordera.mms.ConnectionInfo;
import com.lordera.mms.IMMService;
import com.lordera.mms.MMSCallback;
import com.lordera.mms.MMSMessage;
import com.lordera.mms.common.ShakeHands;
import com.lordera.mms.common.UserInfo;
import com.lordera.mms.service.AppStatus;
import com.lordera.mms.service.MMSServiceNative;
import com.lordera.mms.service.MMSServiceStub;
import com.lordera.mms.service.process.BinderDeathWatcher;
import com.lordera.mms.utils.ConnectionUtils;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.TWLException;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 1. 使用 getService() 方法获取 mmsService，如果未获取到，此方法会自动绑定 Service
 * 2. 绑定服务前会startService
 */
class MMServiceProxy implements ServiceStrategy.ServiceCallback, ConnectCallback, ConnectionResetListener {

    /**
     * Created lazily by startWorker; until it runs, messages offered to pendingMessages are never
     * dispatched.
     */
    private WorkerThread worker;
    /**
     * Created lazily on the first dispatch in processQueue, so other paths copy it to a local and
     * null-check before use.
     */
    private TimeoutChecker timeoutTracker;
    private UserInfo userInfo;
    private ServiceStrategy strategy = null;
    /**
     * Volatile because the worker thread, binder callbacks and broadcast receivers all read and
     * write it; null means not connected, and the next getService then asks the strategy to bind.
     */
    private volatile IMMService mmsService;
    /**
     * Unbounded; the worker blocks in take() until send() or a resend offers a message.
     */
    private LinkedBlockingQueue<MMSMessage> pendingMessages = new LinkedBlockingQueue<MMSMessage>();
    private MMSCallback pushFilter;
    private Context context;
    /**
     * Uptime in ms at which the current connect attempt began, or 0 when none is pending;
     * processQueue measures the 30-second fallback from it.
     */
    private AtomicLong connectStartTime = new AtomicLong(0);
    /**
     * A shake-hands broadcast only triggers getService, which starts a bind if no service is held.
     */
    private BroadcastReceiver shakehandsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MMSLogger.logInfo("MMServiceProxy", "mShakehandsReceiver onReceive() called");
            getService();
        }
    };

    /**
     * Foreground state last successfully pushed through setNetType; starting at false means the
     * first foreground=true call is sent.
     */
    private boolean lastFlag = false;

    /**
     * A second multi-process strategy with a null callback, used in singleton mode only to keep
     * the remote service started and bound while in foreground; its binder is never given to the
     * proxy.
     */
    private MultiProcessStrategy multiProcessStrategy = null;

    /**
     * processType 0 selects the multi-process strategy, 1 the in-process one; any other value
     * throws from createStrategy.
     */
    MMServiceProxy(Context context, int processType) {
        this.context = context;

        strategy = createStrategy(processType);
        ShakeHands.registerShakeHands(this.context, shakehandsReceiver);
    }

    public boolean isMultiProcess() {
        return strategy instanceof MultiProcessStrategy;
    }

    public boolean isConnected() {
        // Always false in singleton mode, even when mmsService holds the in-process binder.
        return strategy instanceof MultiProcessStrategy && mmsService != null;
    }

    public void startWorker() {
        if (worker == null) {
            worker = new WorkerThread();
            worker.start();
        }
    }

    private ServiceStrategy createStrategy(int type) {
        ServiceStrategy temp = null;

        switch (type) {
            case 0:
                temp = new MultiProcessStrategy(context, MMServiceProxy.this);
                break;

            case 1:
                temp = new SingletonStrategy(context, MMServiceProxy.this);
                break;
            default:
                throw new IllegalArgumentException("Error processType!");
        }

        return temp;
    }

    @Override
    public void onServiceConnected2(IMMService mmService) {
        UserInfo tempInfo = null;
        try {
            mmService.registerCallback(pushFilter);

            tempInfo = userInfo;
            if (tempInfo != null) {
                mmService.send(tempInfo.getClientId(), tempInfo.getUserName(), tempInfo.getToken());
            } else {
                MMSLogger.logError("MMServiceProxy", "userinfo is null");
            }
        } catch (RemoteException rex) {
            MMSLogger.logException("MMServiceProxy", rex, "onServiceConnected");
        } finally {
            this.mmsService = mmService;
            if (tempInfo == null && userInfo != null) {
                UserInfo ui = userInfo;
                if (ui != null) {
                    try {
                        mmService.send(ui.getClientId(), ui.getUserName(), ui.getToken());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            MMSLogger.logDebug("MMServiceProxy", "start connection service time = [%d]", SystemClock.elapsedRealtime() - connectStartTime.getAndSet(0));
            // Runs after mmsService is set because setProcessMode does nothing while it is null.
            setProcessMode(AppStatus.isForeground());
        }
    }

    @Override
    public void onServiceDisconnected2(IMMService mmService, boolean deathRecipient) {
        MMSLogger.logDebug("MMServiceProxy", "onServiceDisconnected() called with: mmService = [%s], mIMMService = [%s]", mmService, mmsService);

        if (deathRecipient) {
            resendTimeoutTasks();
        }

        if (mmService == mmsService)
            if (mmsService != null) {
                mmsService = null;
            }
    }

    /**
     * Starts timing with compareAndSet so repeated calls keep the first attempt's start. The
     * multi-process bind always returns false because its connection arrives later in
     * onServiceConnected, so this returns null. The singleton bind calls onServiceConnected2
     * synchronously and returns true, so re-reading mmsService yields the new binder.
     */
    private IMMService getService() {
        IMMService temp = mmsService;

        if (mmsService == null) {
            ServiceStrategy temp2 = strategy;
            if (temp2 != null) {
                connectStartTime.compareAndSet(0, SystemClock.elapsedRealtime());
                if (temp2.bind()) {
                    temp = mmsService;
                }
            }
        }
        return temp;
    }


    public void setPushFilter(MMSCallback pushFilter) {
        MMSLogger.logInfo("MMServiceProxy", "setMMServicePushFilter");
        this.pushFilter = pushFilter;
    }


    /**
     * An equal UserInfo is ignored; otherwise it is stored first so a later connect can replay it,
     * then sent right away if a service is available.
     */
    public void setUserInfo(UserInfo userInfo) {

        if (this.userInfo != null && this.userInfo.equals(userInfo)) {
            MMSLogger.logInfo("MMServiceProxy", "Userinfo equal");
            return;
        }

        this.userInfo = userInfo;
        IMMService mIMMService = getService();

        if (mIMMService != null) {
            try {
                MMSLogger.logInfo("MMServiceProxy", "setUserInfo");
                mIMMService.send(userInfo.getClientId(), userInfo.getUserName(), userInfo.getToken());
            } catch (Exception e) {
                MMSLogger.logException("MMServiceProxy", e, "setUserInfo");
            }
        } else {
            MMSLogger.logDebug("MMServiceProxy", "immService is null, userinfo = [%s]", this.userInfo);
        }
    }

    /**
     * Only enqueues; the worker thread performs the actual send.
     */
    public void send(MMSMessage mmc) {
        MMSLogger.logInfo("MMServiceProxy", "send");
        pendingMessages.offer(mmc);
    }

    /**
     * Drops credentials, fails every queued message through its handler, asks the timeout tracker
     * to check now, then calls start() on the service if one is connected.
     */
    public void reset() {
        userInfo = null;
        cancelAllTasks();
        clearTimeoutTasks();
        if (mmsService != null) {
            IMMService temp = getService();
            if (temp != null) {
                try {
                    temp.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The flag is recorded in AppStatus even when not connected. netType is 1 in foreground and 0
     * in background. lastFlag changes only after a successful call: if lastFlag is false and
     * setNetType(1) throws, the next setProcessMode(true) tries again.
     */
    public void setProcessMode(boolean foreground) {
        AppStatus.setForeground(foreground);

        if (foreground != lastFlag && mmsService != null) {
            IMMService temp = getService();
            if (temp != null) {
                int netType = 0;
                if (foreground) {
                    netType = 1;
                }

                try {
                    temp.setNetType(netType);
                    lastFlag = foreground;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Called from a timeout entry to tell the service that this message id timed out.
     */
    private void cancelMessageById(int messageId) {
        IMMService tempService = mmsService;

        if (tempService != null) {
            try {
                tempService.setTimeout(messageId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null when not connected or when the remote call fails.
     */
    public ConnectionInfo getConnectionInfo() {
        if (mmsService != null) {
            IMMService temp = getService();
            try {
                if (temp != null) {
                    return temp.getConnectionInfo();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Snapshots and then clears the queue so the worker cannot take entries while they are being
     * failed; each entry gets onFailure from its handler.
     */
    private void cancelAllTasks() {
        try {
            Object[] array = pendingMessages.toArray();
            pendingMessages.clear();
            for (Object mo : array) {
                if (mo instanceof MMSMessage) {
                    failMessage((MMSMessage) mo);
                }
            }
            MMSLogger.logDebug("MMServiceProxy", "cancelAllWaitTask size = [%d]", array.length);
        } catch (Exception ex) {
            MMSLogger.logException("MMServiceProxy", ex, "cancelAllWaitTask");

        }
    }

    /**
     * 重发超时任务
     */
    private void resendTimeoutTasks() {
        // Drained messages go to the tail of the queue, behind those already waiting.
        TimeoutChecker tempTracker = timeoutTracker;
        if (tempTracker != null) {
            List<MMSMessage> temp = tempTracker.drainMessages();
            if (!temp.isEmpty()) {
                MMSLogger.logDebug("MMServiceProxy",
                        "resendAllTimeoutTask size = [%d]", temp.size());
                pendingMessages.addAll(temp);
            }
        }
    }

    private void clearTimeoutTasks() {
        TimeoutChecker tempTracker = timeoutTracker;

        if (tempTracker != null) {
            tempTracker.checkNow();
        }
    }

    private static void failMessage(MMSMessage message) {
        if (message != null) {
            TimeoutCallback handler = message.getHandler();
            if (handler != null) {
                handler.onFailure();
            }
        }
    }


    /**
     * The callback is cleared before unbind so callbacks from the torn-down connection cannot
     * reach the proxy. unbind also stops the service and kills the remote process. The statistics
     * report is sent only while in foreground.
     */
    private void changeToSingleton(long waitTime) {
        if (strategy instanceof MultiProcessStrategy) {
            strategy.clearCallback();
            strategy.unbind();
            mmsService = null;
            strategy = createStrategy(1);

            if (AppStatus.isForeground()) {
                StringBuffer sb = new StringBuffer();
                sb.append("ChangeToSingleton, Only Statistics! uid = ");
                if (userInfo != null) {
                    sb.append(userInfo.getUserName());
                }

                sb.append(", WaitTime = ").append(waitTime);
                sb.append(", gDeathCount = ").append(MultiProcessStrategy.deathCount);
                ExceptionUtils.report(new TWLException(22016, new Exception(sb.toString())));
            }
        } else {
            MMSLogger.logError("MMServiceProxy", "mService is not MultiProcessService!");
        }
    }

    //start mms
    private void ensureMultiProcessService() {
        // Calls bindService directly, skipping the 10-second throttle in bind(), so a bind is
        // tried on every pass until onServiceConnected sets the binder.
        try {
            if (strategy instanceof SingletonStrategy && AppStatus.isForeground()) {
                if (multiProcessStrategy == null) {
                    multiProcessStrategy = new MultiProcessStrategy(context, null);
                }

                if (!multiProcessStrategy.isServiceBound()) {
                    MMSLogger.logInfo("MMServiceProxy", "SingletonProcess start MultiProcessService");
                    multiProcessStrategy.bindService();
                }
            }
        } catch (Throwable ex) {

        }
    }

    /**
     * Returns the worker's sleep in ms: 50 after a dispatch attempt and 500 while disconnected.
     * Example: connect began at uptime 100000 and now is 131000, so waitTime is 31000, which is
     * over 30000 and forces the switch, unless the app was not recently in foreground and the mms
     * process exists. A death loop forces it regardless.
     */
    private long processQueue() {
        long retVal = 50;
        IMMService mIMMService = null;
        MMSMessage mMMSMessage = null;
        try {
            mIMMService = getService();

            if (mIMMService == null) {

                long startTime = connectStartTime.get();
                long waitTime = -1;
                boolean forceChange = false;

                if (startTime > 0) {
                    waitTime = SystemClock.elapsedRealtime() - startTime;
                    if (waitTime > 30 * 1000) {
                        forceChange = true;
                    }

                    // mms 进程仍在且应用不在近期前台时，不切换到单进程
                    if (forceChange && !AppStatus.isRecentlyForeground() && ConnectionUtils.hasMmsProcess(context)) {
                        forceChange = false;
                    }
                }


                if (forceChange || MultiProcessStrategy.isDeathLoop()) {
                    MMSLogger.logError("MMServiceProxy", "changeToSingleton wait time = [%d], deathCount = [%d]",
                            waitTime, MultiProcessStrategy.deathCount);
                    changeToSingleton(waitTime);
                }
                retVal = 500;
            } else {
                // A live service ends the pending connect attempt, so the timer starts fresh after
                // the next disconnect.
                connectStartTime.set(0);

                ensureMultiProcessService();

                // take() can block for a long time, so the service is read again afterwards; if it
                // vanished, the message goes back to the tail.
                mMMSMessage = pendingMessages.take();
                mIMMService = getService();

                if (mIMMService == null) {
                    pendingMessages.offer(mMMSMessage);
                    MMSLogger.logError("MMServiceProxy", "mIMMService is null on take() after!");
                } else {
                    // Tracking is keyed by getCode() and registered before sendMessage, so a fast
                    // delivery report finds its entry; on timeout the service is also told through
                    // setTimeout.
                    TimeoutCallback handler = mMMSMessage.getHandler();
                    if (timeoutTracker == null) {
                        timeoutTracker = new TimeoutChecker();
                    }
                    if (handler != null) {
                        final int messageId = mMMSMessage.getCode();
                        timeoutTracker.schedule(messageId, new TimeoutChecker.TimeoutEntry(mMMSMessage) {
                            @Override
                            public void onTimeout(int id) {
                                super.onTimeout(id);
                                cancelMessageById(id);
                            }
                        });
                    }

                    mIMMService.sendMessage(mMMSMessage);
                }
            }

        } catch (Throwable tx) {
            MMSLogger.logException("MMServiceProxy", tx, "continueProcessMsgQueue");
            if (tx instanceof DeadObjectException) {
                timeoutTracker.remove(mMMSMessage.getCode());
                pendingMessages.offer(mMMSMessage);
                if (mmsService == mIMMService) {
                    mmsService = null;
                }
            } else {
                try {
                    if (mMMSMessage != null && timeoutTracker != null) {
                        timeoutTracker.remove(mMMSMessage.getCode());
                        failMessage(mMMSMessage);
                    }
                } catch (Throwable tx1) {
                    MMSLogger.logException("MMServiceProxy", tx1, "continueProcessMsgQueue removeMessage");
                }
            }
        } finally {
            if (mMMSMessage != null) {
                MMSMessage.release(mMMSMessage);
            }
        }

        return retVal;
    }

    @Override
    public void onDelivered(int messageId, boolean result) {
        final TimeoutChecker temp = timeoutTracker;

        if (temp != null) {
            try {
                TimeoutCallback handler = temp.remove(messageId);
                if (handler != null) {
                    if (result) {
                        handler.onSuccess();
                    } else {
                        handler.onFailure();
                    }
                }
            } catch (Exception eex) {
                MMSLogger.logException("MMServiceProxy", eex, "onDelivered");
            }
        }
    }

    @Override
    public void clearUserInfo() {
        userInfo = null;
    }

    /**
     * Wraps the in-process binder from MMSServiceNative.getBinder; bind reports it synchronously
     * on every call, and unbind does nothing.
     */
    private static class SingletonStrategy extends ServiceStrategy {
        public SingletonStrategy(Context context, ServiceCallback serviceCallback) {
            super(context, serviceCallback);
        }

        @Override
        public boolean bind() {
            MMSServiceStub mMMSService = MMSServiceNative.getBinder(context);
            if (callback != null) {
                callback.onServiceConnected2(mMMSService);
            }
            return true;
        }

        @Override
        public void unbind() {

        }

        @Override
        public void clearCallback() {
            callback = null;
        }
    }

    /**
     * Binds to the MMSServiceNative component in this package and watches the binder for death.
     * The death counters are static, so they are shared with the extra instance from
     * ensureMultiProcessService.
     */
    private static class MultiProcessStrategy extends ServiceStrategy implements ServiceConnection, IBinder.DeathRecipient {

        private volatile IMMService service;

        private BinderDeathWatcher serviceWatcher = new BinderDeathWatcher(this);
        private static int deathCount = 0;
        private static long lastDeathInterval = 0;
        private long connectedAt = 0;

        /**
         * True after more than 3 counted deaths, or when the last death came under 30 s after its
         * connect. Example: connected, then died 20 s later gives 20000, which means a loop; 0
         * means no death has been recorded.
         */
        public static boolean isDeathLoop() {
            return deathCount > 3 || (lastDeathInterval < 30 * 1000 && lastDeathInterval != 0);
        }


        /**
         * Wall-clock ms of the last real bind attempt, or -1 before the first; it drives the
         * 10-second throttle in bind().
         */
        protected volatile long lastBindAttempt = -1;


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MMSLogger.logDebug("MMServiceProxy", "onServiceConnected() called with: name = [%s], service = [%s]", name, service);

            if (service != null) {
                connectedAt = SystemClock.elapsedRealtime();
                try {
                    IMMService mmsService = IMMService.Stub.asInterface(service);

                    if (mmsService != null) {
                        this.service = mmsService;
                        serviceWatcher.linkBinder(mmsService);
                        if (callback != null) {
                            callback.onServiceConnected2(mmsService);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (callback != null) {
                callback.onServiceDisconnected2(service, false);
            }
        }

        public MultiProcessStrategy(Context context, ServiceCallback serviceCallback) {
            super(context, serviceCallback);
        }

        /**
         * The service is started before binding so that, under Android's rules, it keeps running
         * until stopService rather than only while bound; a bind failure is only logged.
         */
        private void bindService() {
            try {
                ComponentName cn = new ComponentName(context.getPackageName(), "com.lordera.mms.service.MMSServiceNative");
                Intent service = new Intent();
                service.setComponent(cn);

                context.startService(service);
                boolean result = context.bindService(service, this, Context.BIND_AUTO_CREATE);

                if (!result) {
                    MMSLogger.logError("MMServiceProxy", "MMS service bind failed!!!");
                }
            } catch (Throwable tx) {
                MMSLogger.logException("MMServiceProxy", tx, "startBaseServiceConn");
            }
        }

        @Override
        public boolean bind() {
            long nowTime = System.currentTimeMillis();

            if (lastBindAttempt == -1 || ((nowTime - lastBindAttempt) > 10 * 1000)) {
                lastBindAttempt = nowTime;
                bindService();
            }

            return false;
        }

        @Override
        public void unbind() {
            try {
                ComponentName cn = new ComponentName(context.getPackageName(), "com.lordera.mms.service.MMSServiceNative");
                Intent service = new Intent();
                service.setComponent(cn);
                context.unbindService(this);
                context.stopService(service);

                int pid = ConnectionUtils.getMmsProcessPid(context);
                if (pid != -1) {
                    MMSLogger.logError("MMServiceProxy", "kill mms process");
                    android.os.Process.killProcess(pid);
                }
            } catch (Throwable tx) {
                MMSLogger.logException("MMServiceProxy", tx, "stopService");
            }
        }

        @Override
        public void clearCallback() {
            callback = null;
        }

        @Override
        public void binderDied() {
            MMSLogger.logDebug("MMServiceProxy", "binderDied() called gDeathCount = [%d]", deathCount);
            if (callback != null) {
                callback.onServiceDisconnected2(service, true);
            }

            unbind();
            service = null;
            lastDeathInterval = SystemClock.elapsedRealtime() - connectedAt;
            if (lastDeathInterval < 10 * 60 * 1000) { //10分钟内的死亡计算一次
                deathCount++;
            } else {
                bind();
            }

        }

        /**
         * Reflects only whether onServiceConnected has delivered a binder, and turns false again
         * after binderDied.
         */
        public boolean isServiceBound() {
            return service != null;
        }
    }

    /**
     * Loops forever, sleeping for whatever processQueue returns; catching Throwable keeps the
     * thread alive through failures.
     */
    private class WorkerThread extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(processQueue());
                } catch (Throwable tx) {
                    MMSLogger.logException("MMServiceProxy", tx, "Worker run()");
                }
            }
        }
    }
}
