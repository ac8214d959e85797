package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import net.bradelia.api.GeekStudyOverseasAuthenticationResponse;

/**
 * Tells a geek who studied abroad that the degree can be shown as verified overseas study. Shown
 * only when the server asks for the guide (needGuide 1).
 */
public class OverseasDialog {

    private final Activity activity;
    private final GeekStudyOverseasAuthenticationResponse data;

    public OverseasDialog(Activity activity, GeekStudyOverseasAuthenticationResponse data) {
        this.activity = activity;
        this.data = data;
    }

    /** Whether the dialog was shown. */
    public boolean show() {
        if (activity == null || activity.isFinishing() || data == null || data.needGuide != 1) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Studied abroad?")
                .setMessage("Your overseas education is now shown on your resume.")
                .setPositiveButton("OK", null)
                .show();
        return true;
    }
}
