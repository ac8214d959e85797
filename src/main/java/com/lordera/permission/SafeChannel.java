package com.lordera.permission;

import android.content.Intent;

/**
 * A device maker's settings that may stop the app from running in the background: whether the
 * problem is present (isSupported), the text that explains it and the settings screens that fix it.
 */
public interface SafeChannel {
    boolean isEnabled();

    boolean isSupported();

    Intent getSecurityCenterIntent();

    Intent getAppSecIntent();

    String getTipMessage();

    String getTipMessageText();
}
