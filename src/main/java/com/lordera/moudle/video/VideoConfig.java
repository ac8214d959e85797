package com.lordera.moudle.video;

import android.content.Context;

/**
 * Screen figures the video screens need; init keeps the context they are read from.
 */
public class VideoConfig {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    /** Height in pixels of the status bar, 0 when the system gives none. */
    public static int getStatusBarHeight(Context ctx) {
        Context c = ctx != null ? ctx : context;
        if (c == null) {
            return 0;
        }
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }
}
