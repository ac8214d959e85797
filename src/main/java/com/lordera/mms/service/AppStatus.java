/*
 * Process-wide static state about the app: whether messaging is enabled, whether the main process
 * is in the foreground, when it last went to the background, when an idle period began, and the
 * current user. setForeground notifies the registered listener only on an actual change. It also
 * records the time of each foreground-to-background switch, which isRecentlyForeground uses for a
 * two-minute grace window. Times come from elapsedRealtime, so they keep counting during deep
 * sleep.
 */
package com.lordera.mms.service;

import android.os.SystemClock;

import com.lordera.mms.common.UserInfo;
import com.lordera.mms.utils.MMSLogger;

/**
 * Desc: 当前APP 状态
 */
public final class AppStatus {

    public volatile static boolean enabled = true;

    public volatile static boolean foregroundSeen = false;

    private volatile static boolean foreground = false;

    private volatile static UserInfo userInfo = null;

    private static ForegroundListener listener = null;

    public static long idleStartTime = -1L;

    private static long backgroundTime = 0L;

    /**
     * 是否在前台，或切到后台不足两分钟
     */
    public static boolean isRecentlyForeground() {
        // backgroundTime starts at 0, so before the first switch to background this is also true
        // during the first two minutes after boot.
        return foreground || SystemClock.elapsedRealtime() - backgroundTime <= 2 * 60 * 1000;
    }

    public static void markIdleStart() {
        // Only the first call records the time; later calls keep the original start until
        // idleStartTime is set back to -1.
        if (idleStartTime == -1L) {
            idleStartTime = SystemClock.elapsedRealtime();
        }
    }

    public static boolean isIdleLongEnough() {
        // True once at least 20 seconds have passed since markIdleStart, and false while no idle
        // period is recorded.
        return idleStartTime != -1L && SystemClock.elapsedRealtime() - idleStartTime >= 20 * 1000;
    }


    /**
     * 主进程是否为前台
     *
     * @return foreground
     */
    public static boolean isForeground() {
        return foreground;
    }

    /**
     * 设置前后台状态
     *
     * @param isForeground 是否前台
     */
    public static void setForeground(boolean isForeground) {
        boolean old = foreground;
        foreground = isForeground;

        // Read into a local so the null check and the call below use the same listener.
        ForegroundListener currentListener = listener;
        // Matches only a switch from foreground to background.
        if (old != isForeground && old) {
            backgroundTime = SystemClock.elapsedRealtime();
        }
        if (currentListener != null && old != isForeground) {

            MMSLogger.logDebug(
                    "AppStatus", "setForeground() called with: isForeground = [%b], AppStatus = [%b]",
                    isForeground, old);

            if (foreground) {
                currentListener.onForeground();
            } else {
                currentListener.onBackground();
            }
        }
    }

    /**
     * 当前登录的用户名
     *
     * @return userName
     */
    public static String getUserName() {
        UserInfo userInfo = AppStatus.userInfo;
        if (userInfo != null && userInfo.getUserName() != null) {
            return userInfo.getUserName();
        }
        return "";
    }


    /**
     * 前后台状态监听
     */
    public interface ForegroundListener {

        /**
         * 切换到前台时调用
         */
        void onForeground();

        /**
         * 切换到后台时调用
         */
        void onBackground();
    }

    public static void setListener(ForegroundListener l) {
        listener = l;
    }

    public static void setUser(UserInfo user) {
        userInfo = user;
    }

}
