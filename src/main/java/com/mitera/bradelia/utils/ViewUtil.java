package com.mitera.bradelia.utils;

import android.view.View;

/**
 * Enables or disables a button, dimming it while it is disabled.
 */
public class ViewUtil {

    public static void setViewEnabled(View view, boolean enabled) {
        if (view == null) return;
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.4f);
    }

    public static void setButtonEnabled(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setEnabled(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }
}
