/*
 * Wraps Android runtime permission requests for one Activity and reports a single granted or
 * denied result through a PermissionCallback. requestPermissions stores the code and the
 * permissions. It answers granted at once when runtime permissions are not supported, the list is
 * empty, or every permission is already held, and otherwise asks the system. The Activity then
 * passes the result to onRequestPermissionsResult, which reports granted only if every entry is
 * granted. setCallback must come before requestPermissions, which otherwise does nothing.
 */
package com.mitera.bradelia.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionRequester {
    /**
     * Runtime permissions exist from Android M (API 23); below it every check here counts as
     * granted.
     */
    private static final boolean sdkSupportsRuntime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private PermissionCallback callback;
    private Activity activity;
    private int requestCode;
    private String[] permissions;

    public interface PermissionCallback {
        void onPermissionCallback(int requestCode, boolean granted);
    }

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void requestPermissions(int requestCode, String[] permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        // Without an Activity or a callback, nothing is requested and no result is reported.
        if (activity == null || callback == null) return;

        if (!sdkSupportsRuntime || permissions == null || permissions.length == 0) {
            notifyResult(true);
            return;
        }

        if (hasPermissions(activity, permissions)) {
            notifyResult(true);
            return;
        }

        if (shouldShowRationale()) {
        }

        ActivityCompat.requestPermissions(activity, permissions, this.requestCode);
    }

    public void onRequestPermissionsResult(int[] grantResults) {
        if (!sdkSupportsRuntime) {
            notifyResult(true);
            return;
        }

        // A null or empty result array counts as denied.
        if (grantResults == null || grantResults.length < 1) {
            notifyResult(false);
            return;
        }

        boolean permissionGranted = true;
        // One denied entry is enough, so results of GRANTED then DENIED report false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                break;
            }
        }
        notifyResult(permissionGranted);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (sdkSupportsRuntime) {
            // Returns false at the first permission not granted; an empty list, or a device below
            // M, returns true.
            for (String perm : perms) {
                if (ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String perm) {
        return hasPermissions(context, perm);
    }

    private boolean shouldShowRationale() {
        boolean shouldShow = false;
        for (String perm : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                shouldShow = true;
                break;
            }
        }
        return shouldShow;
    }

    private void notifyResult(boolean granted) {
        // Reports the code stored by the last requestPermissions call, or 0 if none was made;
        // callback must already be set.
        callback.onPermissionCallback(requestCode, granted);
    }
}
