/*
 * Reads and writes long values in one private SharedPreferences file named by SP_NAME. readLong
 * looks a key up directly, while PrefEditor holds a key and value from putLong and writes them
 * when apply2 is called.
 */
package com.lordera.b.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
   private static final String SP_NAME = "SP_NAME";

    public static long readLong(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // Returns -1 when the key is absent, so callers cannot tell a missing key from a stored
        // -1.
        return sharedPreferences.getLong(key, -1L);
    }

    public static class PrefEditor {
        private String boolKey;
        private boolean boolValue;
        private String floatKey;
        private float floatValue;
        private String intKey;
        private int intValue;
        private String longKey;
        private long longValue;
        private String stringKey;
        private String stringValue;

        /**
         * Holds one long pair; a second call replaces the first rather than adding to it.
         */
        public PrefEditor putLong(String key, long value) {
            longKey = key;
            longValue = value;
            return this;
        }

        public void apply2(Context context) {
            // apply() updates memory at once and writes to disk later, so readLong sees the value
            // immediately.
            buildEditor(context).apply();
        }

        private SharedPreferences.Editor buildEditor(Context context) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Each type is written only if its key was set, so unset slots add nothing.
            if (stringKey != null)
                editor.putString(stringKey, stringValue);
            if (boolKey != null)
                editor.putBoolean(boolKey, boolValue);
            if (floatKey != null)
                editor.putFloat(floatKey, floatValue);
            if (intKey != null)
                editor.putInt(intKey, intValue);
            if (longKey != null)
                editor.putLong(longKey, longValue);
            return editor;
        }
    }
}
