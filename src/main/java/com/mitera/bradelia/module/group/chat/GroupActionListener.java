/*
 * Callback trio for a group action: dismissed, refresh needed, or failed with a message.
 */
package com.mitera.bradelia.module.group.chat;

public interface GroupActionListener {
    void onDismiss();

    void onRefresh();

    void onError(String errorMsg);
}
