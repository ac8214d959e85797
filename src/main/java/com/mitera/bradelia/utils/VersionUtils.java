package com.mitera.bradelia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version, channel and device facts of this install, for the User-Agent, the client info
 * parameter, crash reports and the chat login.
 */
public class VersionUtils {

    private static final String DEFAULT_CHANNEL = "official";

    private static Context context;
    private static String versionName = "";
    private static int versionCode;

    public static void init(Context context) {
        VersionUtils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            versionName = "";
        }
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getAppVersionName() {
        return versionName;
    }

    /**
     * The version code as text.
     */
    public static String getVersion() {
        return String.valueOf(versionCode);
    }

    /**
     * The distribution channel, from the "CHANNEL" meta-data of the application when it has one.
     */
    public static String getChannel() {
        return getChannel(context);
    }

    public static String getChannel(Context context) {
        String channel = null;
        if (context != null) {
            try {
                android.os.Bundle meta = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
                channel = meta == null ? null : meta.getString("CHANNEL");
            } catch (Exception ignored) {
            }
        }
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }

    /**
     * A stable id of this device: the Android id.
     */
    public static String getDeviceId() {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The device id under the name the chat login uses for it.
     */
    public static String getAlias(Context context) {
        if (VersionUtils.context == null && context != null) {
            VersionUtils.context = context.getApplicationContext();
        }
        return getDeviceId();
    }

    public static String getSystemDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUserAgent() {
        return "Bradelia/" + versionName + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * Client facts as JSON, sent with reports.
     */
    public static String getClientInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", versionName);
            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("model", getSystemDevice());
            json.put("channel", getChannel());
            json.put("uniqid", getDeviceId());
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * Hardware acceleration is asked for from Android 4.0 on.
     */
    public static boolean needHardwareAcceleration() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
