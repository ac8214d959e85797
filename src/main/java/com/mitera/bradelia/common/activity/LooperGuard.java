/*
 * Runs a nested main-thread message loop so exceptions thrown while the main thread handles
 * messages can be inspected. Certain recognised crashes are then skipped instead of killing the
 * process. startLooperLoop posts LooperLoopTask at the front of the main queue. Its run calls
 * Looper.loop(), which dispatches later messages inside a try. isIgnorableCrash decides by
 * searching the stack-trace text.
 */
package com.mitera.bradelia.common.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.startup2.ProcessDispatcher;
import com.techwolf.lib.tlog.TLog;
import com.lordera.mms.service.MMSServiceNative;
import com.lordera.e.prefs.PrefsFactory;

public class LooperGuard {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void startLooperLoop() {
        // Front of queue so the guarding loop starts before any message already waiting.
        mainHandler.postAtFrontOfQueue(new LooperLoopTask());
    }

    // Runs the main looper itself so that known harmless crashes can be swallowed and the loop restarted.
    private static class LooperLoopTask implements Runnable{

        @Override
        public void run() {

            try {
                Log.i("ActivityThreadHook", "In loop.");
                Looper.loop();
                Log.i("ActivityThreadHook", "Loop error.");
            }catch (Throwable e) {
                Log.e("ActivityThreadHook", "Receiver error.", e);
                if (isIgnorableCrash(e)) {
                    Log.i("ActivityThreadHook", "Retry loop.");
                    // A fresh task is posted, then run returns to the outer loop, which runs that
                    // task next and restores the guard.
                    startLooperLoop();
                } else {
                    Log.i("ActivityThreadHook", "throw error.");
                    // Unrecognised crashes are rethrown and end the process as they would without
                    // the guard.
                    throw e;
                }
            }
        }
    }

    private static boolean isIgnorableCrash(Throwable e) {
        String s = android.util.Log.getStackTraceString(e);
        // In the MMS process every crash trace is passed to disableForeground; traces mentioning
        // notification or MMSReceiver are then ignored.
        if (ProcessDispatcher.isMmsProcess()) {
            if (s != null) {
                MMSServiceNative.disableForeground(s);
                if (s.contains("notification") || s.contains("MMSReceiver")) {
                    return true;
                }
            }
        }
        TLog.info("crashinfo", "============crash:" + s);
        if (s != null && s.contains("com.netease.nimlib")) {
            // A nimlib crash only sets a stored flag; it is not treated as ignorable unless a
            // later check matches.
            PrefsFactory.openPrefs(App.get(), "sp_video").putBoolean("key_video_use", true);
        }
        if (s != null && s.contains("io.rong.imlib.ConnectChangeReceiver")) {
            return true;
        }
        return false;
    }
}
