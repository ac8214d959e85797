package com.mitera.bradelia.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.DialogTaskManager;

import java.util.List;

/**
 * Whether the app is in front: the home key sends it to the background (state 0) and coming back
 * brings it to the front again (state 1), where the dialog tasks saved meanwhile are run.
 */
public class HomeKeyUtil {
    private static volatile int appState = 1;

    public static void onHomeKeyPressed() {
        appState = 0;
    }

    public static void onReturnFromHome(Context context) {
        appState = 1;
        DialogTaskManager.submitQueryTask();
    }

    /** 1 while the app is in front, 0 after the home key. */
    public static int getAppState() {
        return appState;
    }

    /** Whether this app's process is the one the user sees. */
    public static boolean isForeground() {
        ActivityManager manager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) return false;
        String name = App.getAppContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (name.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** 1 while the user sees the app, so that no system notification is needed; else 0. */
    public static int getNotifyState() {
        return appState == 1 && isForeground() ? 1 : 0;
    }
}
