/*
 * Keeps an MQTT connection alive by arming an exact AlarmManager broadcast after each keep-alive
 * interval chosen by a PingHelper, and by sending a ping through ClientComms when that broadcast
 * fires. start registers a per-client receiver and builds the PendingIntent that schedule arms,
 * and stop cancels both. A static handler on a sub-looper carries a backup HANDLE_PING message in
 * case the alarm is late, plus ACK_TIMEOUT messages from scheduleTimeout. The alarmScheduled flag
 * lets the alarm, the backup message and firePing together start at most one ping per schedule
 * call.
 */
package com.lordera.mms.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.ThreadManager;

/**
 * Default ping sender implementation on Android. It is based on AlarmManager.
 * <p>
 * <p>This class implements the {@link MqttPingSender} interface allowing applications to send ping packet to server every
 * keep alive interval.
 */
class AlarmPingSender implements MqttPingSender {
    private static final String TAG = "AlarmPingSender";
    /**
     * Message codes understood by the shared static handler.
     */
    private static final int ACK_TIMEOUT = 101;
    private static final int HANDLE_PING = 102;
    /**
     * Delays used by scheduleTimeout, in milliseconds: 5 s normally, 30 s when a long timeout is
     * requested.
     */
    private static final long DELAY_TIMEOUT = 5 * 1000;
    private static final long DELAY_LONG_TIMEOUT = 30 * 1000;
    private static final long MS_1_SECOND = 1000;
    private volatile boolean isRegistered = false;
    private ClientComms comms;
    private Context context;
    private BroadcastReceiver receiver;
    private PendingIntent alarmIntent;
    /**
     * Set true at the end of each schedule and cleared by stop or by the first trigger that claims
     * it in onPingAlarm.
     */
    private AtomicBoolean alarmScheduled = new AtomicBoolean(false);
    private PingHelper policy;

    private long pingDelay;
    private String wakeLockTag;
    private PowerManager.WakeLock wakeLock;
    private AlarmPingSender owner;
    /**
     * Shared by every instance, while instanceRef is overwritten by each constructor, so the
     * static entry points act only on the newest sender and only while it is still softly
     * reachable.
     */
    private static TimeOutChecker handler = new TimeOutChecker();
    private static SoftReference<AlarmPingSender> instanceRef;

    public AlarmPingSender(Context context, PingHelper policy) {

        if (context == null) {
            throw new IllegalArgumentException(
                    "Neither nor client can be null.");
        }
        this.context = context;
        this.policy = policy;
        this.owner = this;
        instanceRef = new SoftReference<>(this);
    }

    @Override
    public void init(ClientComms comms) {
        // init must run before start or stop, since both dereference comms.
        this.comms = comms;
        this.receiver = new AlarmReceiver();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void start() {
        try {
            // Client id in the action gives each client its own broadcast, and the PendingIntent
            // below uses the same action so the alarm reaches only this receiver.
            String action = TAG + comms.getClient().getClientId();
            context.registerReceiver(receiver, new IntentFilter(action));
            // This is set as soon as registration succeeds, so stop unregisters even if a later
            // step fails.
            isRegistered = true;
            MMSLogger.logDebug(TAG, "Register alarmreceiver to MqttService action = [%s]", action);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per action, so each
            // new alarm set with it replaces the previous one.
            alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                    action), PendingIntent.FLAG_UPDATE_CURRENT);

            policy.resetStrikes();

            // The first interval comes from the keep-alive value, passed through the policy in
            // schedule.
            schedule(comms.getKeepAlive());
        } catch (Exception exp) {
            // Errors are only logged, so no alarm is armed, and isRegistered still tells stop
            // whether to unregister.
            MMSLogger.logException(TAG, exp, "start failed, no ping scheduled");
        }
    }

    @Override
    public void stop() {
        // Cleared first so an alarm broadcast or backup message already in flight finds nothing to
        // claim in onPingAlarm.
        alarmScheduled.set(false);
        handler.removeMessages(HANDLE_PING);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // alarmIntent is null when stop runs before start created it.
        if (alarmManager != null && alarmIntent != null) {
            try {
                alarmManager.cancel(alarmIntent);
            } catch (Exception ex) {
            }
        }
        MMSLogger.logDebug(TAG, "Unregister alarmreceiver to MqttService %s:%b", comms.getClient().getClientId(), isRegistered);
        if (isRegistered) {
            // Cleared before unregistering so a repeated stop does not unregister twice;
            // unregister errors are ignored.
            isRegistered = false;
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void schedule(long delayInMilliseconds) {
        long nextAlarmInMilliseconds = policy.nextPingInterval(delayInMilliseconds);
        // Measured on the elapsedRealtime clock, which keeps counting while the device sleeps.
        long start = SystemClock.elapsedRealtime() + nextAlarmInMilliseconds;
        AlarmManager alarmManager = (AlarmManager) this.context
                .getSystemService(Context.ALARM_SERVICE);
        MMSLogger.logDebug(TAG, "Schedule next alarm at %d, delay = [%d], delayInMilliseconds = [%d]", start, nextAlarmInMilliseconds, delayInMilliseconds);
        int pingMode = policy.getPingMode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(pingMode, start, alarmIntent);
        } else {
            alarmManager.set(pingMode, start, alarmIntent);
        }
        pingDelay = nextAlarmInMilliseconds;

        // Backup ping through the handler in case the alarm does not fire (4.5 minutes threshold).
        if (nextAlarmInMilliseconds < 270 * MS_1_SECOND) {
            handler.sendEmptyMessageDelayed(HANDLE_PING, nextAlarmInMilliseconds + 10 * MS_1_SECOND);
        } else if (nextAlarmInMilliseconds == 270 * MS_1_SECOND) {
            handler.sendEmptyMessageDelayed(HANDLE_PING, nextAlarmInMilliseconds + 30 * MS_1_SECOND);
        }
        alarmScheduled.set(true);
    }

    private void onPingAlarm() {
        try {
            // Whichever of the alarm broadcast, HANDLE_PING or firePing arrives first wins the
            // swap; later ones return without pinging until the next schedule call.
            if (alarmScheduled.compareAndSet(true, false)) {
                // The backup message is dropped because this trigger already claimed the ping.
                handler.removeMessages(HANDLE_PING);
                if (wakeLockTag == null) {
                    // Tag is built once and reused for every later wake lock.
                    wakeLockTag = TAG + owner.comms.getClient().getClientId();
                }
                pingServer();
            }
        } catch (Throwable t) {
            // Throwables are swallowed so the handler thread and receiver keep running.
            t.printStackTrace();
        }
    }

    private void pingServer() {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU awake until the ping listener reports; a new lock
        // replaces the field on every ping.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
        wakeLock.acquire();

        // The policy is told when each ping starts and, through onPingResult, whether it
        // succeeded.
        policy.onPingStart();
        IMqttToken token = comms.checkForActivity(new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                MMSLogger.logDebug(TAG, "Success. Release lock(%s):%d", wakeLockTag, SystemClock.elapsedRealtime());
                policy.onPingResult(true);
                wakeLock.release();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken,
                                  Throwable exception) {
                MMSLogger.logDebug(TAG, "Failure. Release lock(%s):%d:%s", wakeLockTag, SystemClock.elapsedRealtime(), exception.getMessage());
                policy.onPingResult(false);
                wakeLock.release();
            }
        });

        // A null token means no ping is in flight and no listener will run, so the lock is
        // released here instead.
        if (token == null && wakeLock.isHeld()) {
            MMSLogger.logDebug(TAG, "Failure. Release lock(%s) isHeld(%b):%d", wakeLockTag, wakeLock.isHeld(), SystemClock.elapsedRealtime());
            wakeLock.release();
        }
    }

    public static void scheduleTimeout(boolean longTimeout) {
        // The message carries the wall-clock time of scheduling, which the handler only logs.
        Message message = handler.obtainMessage(ACK_TIMEOUT, Long.valueOf(System.currentTimeMillis()));
        handler.sendMessageDelayed(message, longTimeout ? DELAY_LONG_TIMEOUT : DELAY_TIMEOUT);
    }

    public static void cancelTimeout() {
        // Removes every pending ACK_TIMEOUT message, whichever scheduleTimeout call queued it.
        handler.removeMessages(ACK_TIMEOUT);
    }

    /**
     * Runs on the ThreadManager sub-looper, so both message kinds are handled off the caller's
     * thread.
     */
    private static class TimeOutChecker extends ThreadManager.SafeHandler {
        public TimeOutChecker() {
            super(ThreadManager.getSubLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // sender stays null when no instance was built or the soft reference was cleared, and
            // the message is then dropped.
            AlarmPingSender sender = null;
            if (instanceRef != null) {
                sender = instanceRef.get();
            }
            switch (msg.what) {
                case ACK_TIMEOUT:
                    MMSLogger.logDebug(TAG, "TimeOutChecker.handleMessage message = [%s]", msg);
                    if (sender != null) {
                        if (sender.comms != null) {
                            long now = (Long) msg.obj;
                            MMSLogger.logDebug(TAG, "handleMessage() called with: msg = [%d]", now);
                            // On timeout, comms is asked to check for activity without a listener,
                            // so no wake lock is taken here.
                            sender.comms.checkForActivity();
                        }
                    }
                    break;
                case HANDLE_PING:
                    if (sender != null) {
                        MMSLogger.logInfo(TAG, "HANDLE_PING");
                        sender.onPingAlarm();
                    }
                    break;
            }
        }
    }

    /**
     * Triggers a ping outside the alarm under the same claim rule, so it does nothing unless a
     * schedule is pending.
     */
    public static void firePing() {
        AlarmPingSender pingSender = null;
        if (instanceRef != null) {
            pingSender = instanceRef.get();
        }
        if (pingSender != null) {
            pingSender.onPingAlarm();
        }
    }

    /*
     * This class sends PingReq packet to MQTT broker
     */
    class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int count;
                try {
                    // EXTRA_ALARM_COUNT is read as an int, falling back to a long read when stored
                    // as one; -1 means absent, and the count is only logged.
                    count = intent.getIntExtra(Intent.EXTRA_ALARM_COUNT, -1);
                } catch (ClassCastException exp) {
                    count = Long.valueOf(intent.getLongExtra(Intent.EXTRA_ALARM_COUNT, -1)).intValue();

                }
                MMSLogger.logDebug("AlarmReceiver", "Ping %d times.", count);
                // Exceptions are ignored so the broadcast always completes normally.
                onPingAlarm();
            } catch (Exception exp) {
            }
        }
    }

}
