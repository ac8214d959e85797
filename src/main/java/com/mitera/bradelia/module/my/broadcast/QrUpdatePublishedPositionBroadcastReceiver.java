/*
 * Forwards a broadcast about a published-position update to a registered listener, but only when
 * the broadcast reports success.
 */
package com.mitera.bradelia.module.my.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QrUpdatePublishedPositionBroadcastReceiver extends BroadcastReceiver {
    private QrUpdatePublishedPositionListener listener;

    public void setListener(QrUpdatePublishedPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing SUCCESS extra counts as false, and with no listener set the broadcast is
        // ignored.
        if (intent != null && intent.getBooleanExtra("SUCCESS", false) && this.listener != null) {
            this.listener.onUpdateSuccess();
        }
    }
}
