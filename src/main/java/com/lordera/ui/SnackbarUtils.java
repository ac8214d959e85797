/*
 * Shows a styled Snackbar and keeps the latest one in a static field so that dismiss can close it
 * later.
 */
package com.lordera.ui;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

public class SnackbarUtils {
    private static Snackbar snackbar;
    public static final int SHOW_DURATION = 2000;

    public static void show(View view,
                            CharSequence text,
                            CharSequence action,
                            View.OnClickListener clickListener) {
        // SHOW_DURATION is passed as a custom duration in milliseconds.
        snackbar = Snackbar.make(view, text, SHOW_DURATION);
        snackbar.setAction(action, clickListener);
        View snackbarView = snackbar.getView();
        // The fixed background and the white message and action text replace the theme's colors.
        snackbarView.setBackgroundColor(Color.parseColor("#53CAC3"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        TextView actionView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
        actionView.setTextColor(Color.WHITE);

        snackbar.show();
    }

    public static void dismiss() {
        // Does nothing before the first show; after that it affects only the most recent Snackbar.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}
