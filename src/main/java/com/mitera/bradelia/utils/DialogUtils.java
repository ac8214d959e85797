/*
 * Shows a message dialog with one OK button, doing nothing for a null or finishing activity; the
 * error variant shows the same dialog.
 */
package com.mitera.bradelia.utils;

import android.app.Activity;

import com.mitera.bradelia.common.dialog.SimpleDialog;

/**
 * One-button dialogs that tell the user something.
 */
public class DialogUtils {

    public static void showMessageDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) return;
        SimpleDialog dialog = new SimpleDialog(activity);
        dialog.setMessage(message, 0);
        dialog.setConfirmText("OK");
        dialog.show();
    }

    public static void showErrorDialog(Activity activity, String message) {
        showMessageDialog(activity, message);
    }
}
