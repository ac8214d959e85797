/*
 * Each call builds a fresh channel from the device factory. hasPermission reads the channel's two
 * checks, and requestPermission shows an OK/cancel dialog whose OK opens the channel's settings
 * screen.
 */
package com.lordera.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordera.b.meizu.MeizuChannelFactory;

/**
 * Whether the device's settings let the app keep running in the background, and a prompt that
 * leads the user to the settings screen that changes them.
 */
public class PermissionHelper {

    public static boolean hasPermission(Activity activity) {
        SafeChannel channel = new MeizuChannelFactory(activity).createChannel();
        // Reports false only when the channel is both enabled and supported; DefaultChannel, for
        // example, gives true.
        return !(channel.isEnabled() && channel.isSupported());
    }

    public static void requestPermission(final Activity activity) {
        SafeChannel channel = new MeizuChannelFactory(activity).createChannel();
        Intent intent = channel.getSecurityCenterIntent();
        // Prefers the security centre screen and falls back to the app screen; with neither
        // screen, or with a finishing activity, no dialog is shown.
        final Intent target = intent != null ? intent : channel.getAppSecIntent();
        if (target == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(channel.getTipMessage())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(target);
                    }
                })
                .show();
    }
}
