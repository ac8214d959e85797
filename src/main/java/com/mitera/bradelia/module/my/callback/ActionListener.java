/*
 * Two-method callback: one signals a refresh, the other a dismissal.
 */
package com.mitera.bradelia.module.my.callback;

public interface ActionListener {

    void onRefresh();

    void onDismiss();
}
