/*
 * Callback that the receiver invokes after a successful update broadcast.
 */
package com.mitera.bradelia.module.my.broadcast;

public interface QrUpdatePublishedPositionListener {
    void onUpdateSuccess();
}
