/*
 * Shows toasts from any thread using the context from LBase. Every public call goes through show,
 * which drops empty text, moves itself onto the main thread, and cancels the previous toast before
 * showing the new one.
 */
package com.zalsara.lbase.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalsara.lbase.LBase;

/**
 * Toasts: ss shows a short one, sl a long one; a new toast replaces the one still showing.
 */
public class T {
    /**
     * Read and written only on the main thread, because show re-posts itself there before touching
     * this field.
     */
    private static Toast toast;

    public static void ss(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void ss(int resId) {
        // The resource is looked up on the calling thread before show runs, and getString throws
        // for an unknown id.
        show(LBase.getApplication().getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void sl(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void sl(int resId) {
        show(LBase.getApplication().getContext().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // Null or empty text shows nothing and leaves any current toast in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Off the main thread, the same call is posted to the main looper and this one returns;
        // the rerun then passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
            return;
        }
        // Cancelling first lets the new text replace the old toast rather than queue behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(LBase.getApplication().getContext(), text, duration);
        toast.show();
    }
}
