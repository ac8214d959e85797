package com.lordera.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the device.
 */
public class DeviceUtils {
    /** The push service app of the device maker's system (Flyme). */
    private static final String SYSTEM_PUSH_PACKAGE = "com.meizu.cloud";

    /**
     * True when the device's system has its own push service installed.
     */
    public static boolean isPushSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SYSTEM_PUSH_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
