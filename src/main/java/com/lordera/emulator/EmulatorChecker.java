package com.lordera.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Tells from the build properties whether the device is an emulator, and calls back when it is.
 */
public class EmulatorChecker {

    public static void check(Context context, EmulatorCallback callback) {
        if (callback != null && isEmulator()) {
            callback.onEmulatorDetected();
        }
    }

    static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.startsWith("sdk");
    }
}
