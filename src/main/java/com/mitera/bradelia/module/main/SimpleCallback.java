/*
 * Single-method callback with a no-argument onDismiss notification.
 */
package com.mitera.bradelia.module.main;

public interface SimpleCallback {
    void onDismiss();
}
