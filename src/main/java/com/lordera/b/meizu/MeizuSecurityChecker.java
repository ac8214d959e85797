/*
 * Reads the vendor app-manager content provider to decide whether the screen-off setting is
 * disabled for this app. isScreenOffDisabled picks its query through isInternationalProduct, then
 * scans the rows for the MD5 hex of the package name that md5Hex produces. Both private helpers
 * catch their exceptions and fall back to false or null.
 */
package com.lordera.b.meizu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.Method;
import java.security.MessageDigest;

public final class MeizuSecurityChecker {

    private static final Uri APP_MANAGER_URI = Uri
            .parse("content://com.meizu.safe.provider/app_manager");

    /**
     * Calls the static isProductInternational on android.os.BuildExt through reflection; returns
     * false when the class or method is absent or the call fails.
     */
    private static Boolean isInternationalProduct() {
        Boolean ret = false;
        try {
            Class BuildExt = Class.forName("android.os.BuildExt");
            Method mth = BuildExt.getDeclaredMethod("isProductInternational");
            mth.setAccessible(true);
            ret = (Boolean) mth.invoke(BuildExt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the lowercase hex of the MD5 of the UTF-8 bytes, two digits per byte, so 16 bytes
     * give 32 characters; returns null if hashing fails.
     */
    private static String md5Hex(final String target) {
        String value = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] dst = md5.digest(target.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(dst.length * 2);
            for (byte b : dst) {
                // Pads bytes below 0x10, so 0x0a becomes "0a" rather than "a".
                if ((b & 255) < 0x10)
                    builder.append("0");
                builder.append(Integer.toHexString(b & 0xFF));
            }
            value = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static boolean isScreenOffDisabled(Context context) {
        Cursor cursor = null;
        String cols[] = null;
        String selection = null;
        String args[] = null;
        boolean value = false;

        // International builds fetch only the rows whose screen_off is 0; other builds fetch every
        // row.
        if (isInternationalProduct()) {
            selection = "screen_off = ? ";
            cols = new String[] { "package_name", "o_screen_off",
                    "screen_off"};
            args = new String[] { "0" };
        } else {
            selection = null;
            cols = new String[] { "package_name", "o_screen_off",
                    "screen_off"};
        }

        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(APP_MANAGER_URI, cols, selection, args,
                    "package_name");
            // With no cursor or fewer than three columns, index 2 below cannot be read, so the
            // answer is false.
            if (cursor == null || cursor.getColumnCount() < 3)
                return false;
            // the provider lists packages by the MD5 hex of their name
            String md5 = md5Hex(context.getPackageName());
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equals(md5)) {
                    // The third column, screen_off, being 0 makes the result true; the first
                    // matching row decides.
                    value = cursor.getInt(2) == 0;
                    return value;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
