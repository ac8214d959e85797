/*
 * Shows a centered Toast built from an inflated layout, short with ss and long with sl, and
 * cancels the previous Toast first so only the latest stays on screen.
 */
package com.lordera.ui;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void ss(Context mContext, @LayoutRes int resId) {
        if (toast != null) {
            toast.cancel();
        }
        // Inflating with a null root ignores the layout's own root layout parameters.
        toast = getToast(mContext, LayoutInflater.from(mContext).inflate(resId, null), Toast.LENGTH_SHORT);

        toast.show();
    }

    public static void sl(Context mContext, @LayoutRes int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = getToast(mContext, LayoutInflater.from(mContext).inflate(resId, null), Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Builds the Toast, centers it and shows it, then returns it so the caller can keep it for
     * later cancelling.
     */
    private static Toast getToast(Context mContext, View view, int duration) {
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
        return toast;
    }
}
