/*
 * Helpers for the MQTT connection layer. They classify connection failures as authentication,
 * server or network, or recoverable; find this app's processes through ActivityManager; and format
 * and filter network addresses. The classifiers look only at exception codes and text, except that
 * isServerException also reads AppStatus.foregroundSeen and isRecoverable reads the shared
 * sBufferInfo. The process helpers swallow platform errors and fall back to false, -1 or null.
 */
package com.lordera.mms.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lordera.mms.common.EndpointProfile;
import com.lordera.mms.service.AppStatus;
import com.lordera.net.NetUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;

public class ConnectionUtils {
    /**
     * Cached name of the current process. Empty means not yet found, so the lookup is retried on
     * the next call.
     */
    private static String sProcessName = "";
    /**
     * Shared buffer state read by isRecoverable; while it is null, reason code 32000 is never
     * treated as recoverable.
     */
    public static NetUtils.BufferInfo sBufferInfo = null;

    /**
     * Validate whether the specified exception is caused by authentication problem.
     *
     * @param exception the exception to validate
     *
     * @return true if it's a authentication problem, otherwise false
     */
    public static boolean isAuthError(Throwable exception) {
        // Only reason code 4 counts. Null, non-MQTT throwables and every other code return false.
        if (exception != null && exception instanceof MqttException) {
            MqttException ex = (MqttException) exception;
            if (ex.getReasonCode() == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine if a socket error is likely caused by server/network.
     *
     * @param ex the exception to examine
     *
     * @return true if it probably is a server -- not client -- problem
     */
    public static boolean isServerException(Exception ex) {
        if (ex == null) {
            return false;
        }

        String msg;
        // Matching uses the lowercased toString, which includes the class name, so a
        // java.net.NoRouteToHostException matches "noroutetohost" even with no message.
        msg = ex.toString().toLowerCase();
        MMSLogger.logInfo("isServerException", msg);
        // The reset, refused, unresolved, descriptor, buffer and timeout tokens always count. The
        // unreachable-network tokens and "software" count only once AppStatus.foregroundSeen is
        // set. For example, "java.net.ConnectException: Connection refused" gives true whatever
        // that flag is.
        boolean serverMaybe = (msg.indexOf("unresolved") > -1 // Host name could not be resolved
                    || msg.indexOf("reset") > -1 // Connection reset
                    || msg.indexOf("refused") > -1 // Connection refused
                    || msg.indexOf("enotsock") > -1 // File descriptor not a socket
                    || msg.indexOf("enobufs") > -1 // No buffer space available
                    || ((msg.indexOf("enetunreach") > -1) && AppStatus.foregroundSeen) // Network is unreachable
                    || ((msg.indexOf("ehostunreach") > -1) && AppStatus.foregroundSeen) // No route to host
                    || ((msg.indexOf("unreachable") > -1) && AppStatus.foregroundSeen) // Unreachable address
                    || ((msg.indexOf("noroutetohost") > -1) && AppStatus.foregroundSeen) // No route to host
                    || ((msg.indexOf("software") > -1) && AppStatus.foregroundSeen) // Software caused connection abort
                    || msg.indexOf("etimedout") > -1 || msg.indexOf("ebadf") > -1
                    /* Bad file descriptor */);
        return serverMaybe;
    }

    /**
     * Determine if a socket error is likely a recoverable IO error?
     *
     * @param ex the exception to examine
     *
     * @return true if it probably is a recoverable IO exception
     */
    public static boolean isRecoverable(Exception ex) {
        if (ex == null || !(ex instanceof MqttException)) {
            return false;
        }

        MqttException mqtt = (MqttException) ex;
        switch(mqtt.getReasonCode()) {
            case 6:
                return true;
            case 32000:
                if (sBufferInfo != null && sBufferInfo.noWrite > 0) {
                    return true;
                }
                return false;
            // Code 32109 checks the cause text. A java.io.EOFException cause lowercases to text
            // containing "eof" and returns true. With no cause or no match, control falls through
            // to default and returns false.
            case 32109:
                Throwable cause = mqtt.getCause();
                if (cause != null) {
                    String msg = cause.toString().toLowerCase();
                    if (msg.contains("reset")) {
                        return true;
                    }
                    if (msg.contains("eof")) {
                        return true;
                    }
                }
            default:
                return false;
        }
    }

    public static boolean isMainProcess(Context context) {
        if (context != null) {
            // The main process is the one whose name equals the package name; a null process name
            // also yields false.
            return context.getPackageName().equals(getProcessName(context));
        }
        return false;
    }

    public static String getProcessName(Context context) {
        // The context must be non-null until a name has been cached.
        if (TextUtils.isEmpty(sProcessName)) {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
            if (runningApps == null) {
                // A null process list returns null without caching, so the next call queries
                // again.
                return null;
            }
            // If no entry matches this pid, the cache stays empty and the method returns an empty
            // string.
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    sProcessName = procInfo.processName;
                    break;
                }
            }
        }

        if (sProcessName == null) {
            sProcessName = "";
        }
        return sProcessName;
    }

    public static boolean isAppProcessRunning(Context context) {
        try {
            if (context == null) {
                return false;
            }

            String packageName = context.getPackageName();

            ActivityManager activeManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activeManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                // Only a process named exactly as the package matches, so secondary processes such
                // as "<package>:mms" are not counted.
                if (packageName.equals(appProcess.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static boolean hasMmsProcess(Context c) {
        return getMmsProcessPid(c) != -1;
    }

    /**
     * Returns the pid of the first process whose name starts with the package name and ends with
     * "mms", such as "<package>:mms". It returns -1 for a null context, a null list, no match or
     * any exception.
     */
    public static int getMmsProcessPid(Context c) {
        try {
            if (c == null) {
                return -1;
            }
            String packageName = c.getPackageName();
            ActivityManager mm = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mm.getRunningAppProcesses();

            if (runningAppProcesses == null) {
                return -1;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.processName.startsWith(packageName)
                     && appProcess.processName.endsWith("mms")) {
                    return appProcess.pid;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return -1;
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiInfo ret = null;
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A null context or missing service yields null rather than an exception, since every
            // Throwable is swallowed.
            ret = wifiMgr != null ? wifiMgr.getConnectionInfo() : null;
        } catch (Throwable e) {
            // ignore
        }

        return ret;
    }

    public static String intToIp(int intIp) {
        StringBuilder sb = new StringBuilder();
        sb.append(intIp & 0xFF).append(".");
        sb.append((intIp >> 8) & 0xFF).append(".");
        sb.append((intIp >> 16) & 0xFF).append(".");
        sb.append((intIp >> 24) & 0xFF);
        return sb.toString();
    }

    public static String describeConnection(EndpointProfile.Endpoint endpoint) {
        // The builder comes from ReusableBuilders and is turned into a string before returning.
        // The scheme is appended with no separator, so any "://" must already be part of it.
        StringBuilder sb = ReusableBuilders.obtainBuilder();
        sb.append(endpoint.getScheme());
        InetSocketAddress address = endpoint.pickAddress(0);
        sb.append(address.getHostName());
        sb.append(":").append(address.getPort());
        return sb.toString();
    }

    /**
     * This only resolves the name and classifies the address; no connection is made. A resolution
     * failure returns false.
     */
    public static boolean isReachableHost(String host) {
        boolean result = true;
        try {
            InetAddress address = InetAddress.getByName(host);
            return isPublicAddress(address);
        } catch (Throwable t) {
            t.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean isPublicAddress(final InetAddress address) {
        boolean result = true;

        if (address == null) {
            return false;
        }

        try {
            if (address.isSiteLocalAddress() || address.isAnyLocalAddress()
                    || address.isLinkLocalAddress()
                    || address.isLoopbackAddress() || address.isMCGlobal()
                    || address.isMCLinkLocal() || address.isMCNodeLocal()
                    || address.isMCOrgLocal() || address.isMCSiteLocal()
                    || address.isMulticastAddress()) {
                result = false;
            } else {
                if (address instanceof Inet4Address) {
                    int firstOctet = address.getAddress()[0] & 0xFF;
                    if (firstOctet >= 0xE0 && firstOctet <= 0xFF) {
                        result = false;
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

}
