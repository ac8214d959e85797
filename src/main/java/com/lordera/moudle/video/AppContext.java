/*
 * Keeps one static Context that Preferences reads, set through setAppContext, and a fixed default
 * account string that CallVideoView compares against.
 */
package com.lordera.moudle.video;

import android.content.Context;

public class AppContext {

    public static String getDefaultAccount() {
    	return "10000000000";

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    static Context appContext;
}
