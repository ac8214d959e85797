/*
 * Finds the current process name by matching its pid among running app processes, caching the
 * result in a static field, and treats the process as main when that name equals the package name.
 */
package com.lordera.e.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {

    private static String processName = "";

    /**
     * 获取进程名
     */
    public static String getProcessName(Context context) {
        // An empty cache forces a lookup; a lookup that finds no match leaves it empty, so later
        // calls query again.
        if (TextUtils.isEmpty(processName)) {
            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
            if (processInfos == null) {
                // Returns null without caching when the system gives no process list.
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfos) {
                if (appProcessInfo.pid == pid) {
                    processName = appProcessInfo.processName;
                    break;
                }
            }
        }
        if (null == processName) {
            processName = "";
        }
        return processName;
    }

    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        return null != context ? context.getPackageName().equals(getProcessName(context)) : false;
    }
}
