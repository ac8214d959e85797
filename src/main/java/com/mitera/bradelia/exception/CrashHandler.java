/*
 * Installs itself as the process-wide handler for uncaught exceptions. When a crash arrives it
 * logs the failure with the user id and role, and saves a CrashBean holding the time, device
 * details and error log to the app database. It then passes the exception on to whichever handler
 * was the default before init ran. init must have run before a crash for any of this to happen.
 * When no earlier handler exists, it shows a toast and kills its own process instead.
 */
package com.mitera.bradelia.exception;

import android.content.Context;
import android.os.Process;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.widget.T;
import com.techwolf.lib.tlog.TLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Kept so the crash still reaches the earlier default handler after being recorded; it is
        // null when no handler was set.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        L.e(TAG, "程序异常", e);
        TLog.info(TAG, e, "UserId=%d, UserRole=%d", UserManager.getUserId(), UserManager.getUserRole().get());

        CrashBean crashBean = new CrashBean();
        crashBean.time = System.currentTimeMillis();
        // Device fields are filled before crash fields; both helpers mutate and return the same
        // bean.
        crashBean = fillDeviceInfo(crashBean);
        crashBean = fillCrashInfo(crashBean, t, e);
        App.get().db().save(crashBean);

        // Chains only when an earlier handler exists and both arguments are present; every other
        // case ends the process here.
        if (defaultHandler != null && t != null && e != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            T.ss("程序出现未知异常，即将自动退出");
            Process.killProcess(Process.myPid());
        }
    }

    private CrashBean fillDeviceInfo(CrashBean crashBean) {
        crashBean.appVersionName = VersionUtils.getAppVersionName();
        crashBean.systemDevice = VersionUtils.getSystemDevice();
        crashBean.systemVersion = VersionUtils.getSystemVersion();
        return crashBean;
    }

    private CrashBean fillCrashInfo(CrashBean crashBean, Thread t, Throwable e) {
        String tName = Thread.currentThread().getName();
        // Falls back to the name of the thread running this handler when t is null.
        crashBean.currentThreadName = t != null ? t.getName() : tName;
        crashBean.crashContent = MException.getErrorLog(e);
        return crashBean;
    }
}
