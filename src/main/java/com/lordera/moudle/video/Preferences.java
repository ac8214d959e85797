/*
 * Saves and reads the account and token strings in a private SharedPreferences file named Demo.
 * The file comes from AppContext's context, so setAppContext must have run before any call here.
 */
package com.lordera.moudle.video;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    public static void saveAccount(String account) {
        putValue("account", account);
    }

    public static String getAccount() {
        return getValue("account");
    }

    public static void saveToken(String token) {
        putValue("token", token);
    }

    public static String getToken() {
        return getValue("token");
    }

    private static void putValue(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread before returning; its success result is not
        // checked.
        editor.commit();
    }

    private static String getValue(String key) {
        // Returns null when the key has never been saved.
        return getPreferences().getString(key, null);
    }

    static SharedPreferences getPreferences() {
        return AppContext.getAppContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }

}
