/*
 * A SafeChannel that reports no background-running problem: both checks return false, there is no
 * settings intent and both tip texts are empty.
 */
package com.lordera.permission;

import android.content.Intent;

/**
 * The channel of devices without such settings: nothing to fix.
 */
public class DefaultChannel implements SafeChannel {
    @Override
    public boolean isEnabled() {
        // False here makes PermissionHelper.hasPermission return true.
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public Intent getSecurityCenterIntent() {
        return null;
    }

    @Override
    public Intent getAppSecIntent() {
        return null;
    }

    @Override
    public String getTipMessage() {
        return "";
    }

    @Override
    public String getTipMessageText() {
        return "";
    }
}
