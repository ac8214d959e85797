/*
 * Android service that hosts a shared MMSServiceStub and has itself started again. The stub is
 * static, created by the first getBinder and returned by onBind. Static flags set by startIfNeeded
 * change what the next onCreate does. onCreate marks the service running, builds the stub, starts
 * the guard job and, where allowed, foreground mode, then starts KeepAlive. onDestroy resumes the
 * stub's connection, clears running, leaves foreground and starts the service again, and
 * disableForeground turns foreground mode off for later starts through a stored flag.
 */
package com.lordera.mms.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lordera.mms.common.ProfileProvider;
import com.lordera.mms.config.DefaultServerProfile;
import com.lordera.mms.service.process.GuardJobService;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.ReusableBuilders;
import com.lordera.mms.utils.TWLException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Desc: 消息服务主入口
 */
public class MMSServiceNative extends Service {

    /**
     * Shared by all service instances in the process; created by the first getBinder and reused
     * afterwards.
     */
    private static MMSServiceStub binder;

    /**
     * 当前服务是否正在运行中
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * 服务启动前，延迟毫秒数
     */
    public static long startDelay = 3000L;

    private static boolean autoSetup = true;

    private static ProfileProvider serverProfile = null;

    public static void setServerProfile(ProfileProvider newProvider) {
        MMSLogger.logDebug(
                "MMSServiceNative", "setServerProfile = [%s]", newProvider);
        serverProfile = newProvider;
    }

    public static ProfileProvider getServerProfile() {
        // Installs a DefaultServerProfile, logging the current call stack, and keeps it for later
        // calls.
        if (serverProfile == null) {
            MMSLogger.logException("MMSServiceNative", new Exception(), "new DefaultServerProfile");
            setServerProfile(new DefaultServerProfile());
        }
        return serverProfile;
    }

    /**
     * 启动消息服务
     *
     * @param context context
     * @return 如果之前服务已经启动则返回false, 反之true
     */
    public static boolean startIfNeeded(Context context) {
        // Returns true when this call asked the system to start the service. The flags are changed
        // before startService so the onCreate it causes skips the default setup message and start
        // delay, and they stay changed even if startService throws.
        boolean running = MMSServiceNative.running.get();
        if (!running) {
            // onCreate 中跳过 autoSetup 逻辑
            autoSetup = false;
            // 跳过启动延时
            startDelay = 0L;
            Intent intent = new Intent(context, MMSServiceNative.class);
            //startService 可能抛出异常
            try {
                context.startService(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return !running;
    }

    /**
     * 获取服务的 Binder 对象
     */
    public static synchronized MMSServiceStub getBinder(Context context) {
        if (binder == null) {
            binder = new MMSServiceStub(context.getApplicationContext());
        }
        // pauseConnection runs on every call, including the one made from onCreate, not only when
        // the stub is first created.
        binder.pauseConnection();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A failure in any step is printed and skips the remaining steps, yet onCreate still
        // returns normally.
        try {
            ReusableBuilders.enableReuse();
            running.set(true);
            getBinder(this);
            startForegroundCompat();
            KeepAlive.getInstance()
                    .start(this, "com.mitera.mms.ACITON_KEEP_ALIVE");
            // Only startIfNeeded clears autoSetup, and nothing here sets it back, so once cleared
            // no later start posts the default setup message.
            if (autoSetup) {
                ExceptionUtils.postMessage("mms_default");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        MMSLogger.logInfo("MMSServiceNative", "onDestroy() called");

        binder.resumeConnection();
        running.set(false);
        stopForegroundCompat();
        //主动重新拉起自己
        restartService();
        super.onDestroy();
    }

    /**
     * 服务销毁时，重新拉起自己
     */
    private void restartService() {
        // Any refusal of the new start request is ignored.
        try {
            Intent intent = new Intent(this, MMSServiceNative.class);
            startService(intent);
        } catch (Throwable t) {
            // NOP
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start, whatever its intent, returns START_STICKY, so the system recreates the
        // service after killing it.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(
                "com.mitera.mms.ACITON_KEEP_ALIVE")) {
            //keep_alive 之后
            MMSLogger.logInfo("MMSServiceNative", "service onStartCommand is call from keep_alive process");
        }
        //返回START_STICKY
        return START_STICKY;
    }


    /**
     * 启动前台Service
     */
    private void startForegroundCompat() {
        try {
            // The guard job service is started on API 21 and up; foreground mode is used only
            // through API 24 and only while the stored flag allows it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startGuardJob();
            }

            if (isForegroundEnabled() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                startForeground(88954, new Notification());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    MMSLogger.logInfo("MMSServiceNative", "startService InnerService");
                    startService(new Intent(this, InnerService.class));
                }

            }
        } catch (Throwable e) {
            ExceptionUtils.report(new TWLException(10001, e));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startGuardJob() {
        Intent intent = new Intent(this, GuardJobService.class);
        startService(intent);
    }

    /**
     * 停止前台Service
     */
    private void stopForegroundCompat() {
        try {
            stopForeground(true);
        } catch (Exception ex) {
            // NOP
        }
    }

    private boolean isForegroundEnabled() {
        SharedPreferences sharedPreferences =
                this.getApplicationContext().getSharedPreferences("CoreService", Context.MODE_PRIVATE);
        // Defaults to true while disableForeground has never stored the flag.
        return sharedPreferences.getBoolean("startForeground", true);
    }

    /**
     * 禁用 Service 前台化
     */
    public static void disableForeground(String desc) {
        // Only descriptions mentioning startForeground or notification disable it, and only once
        // the stub exists, because its context opens the preferences. commit writes synchronously,
        // and the flag is read at the next onCreate.
        if (desc != null && (desc.contains("startForeground") || desc.contains("notification"))) {
            MMSLogger.logError("MMSServiceNative", desc);
            if (binder != null) {
                SharedPreferences sharedPreferences =
                        binder.getContext().getSharedPreferences("CoreService", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("startForeground", false);
                editor.commit();
            }
        }
    }

    /**
     * Enters foreground with the outer service's notification id, then asks to stop itself; its
     * onDestroy leaves foreground and removes its notification.
     */
    public static class InnerService extends Service {

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                startForeground(88954, new Notification());
                //结束自身
                stopSelf();
            } catch (Throwable e) {
                ExceptionUtils.report(new TWLException(10001, e));
            }

        }

        @Override
        public void onDestroy() {
            try {
                stopForeground(true);
                super.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
