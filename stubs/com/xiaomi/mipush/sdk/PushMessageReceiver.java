/*
 * Stand-in for Xiaomi's push SDK com.xiaomi.mipush.sdk.PushMessageReceiver (not served): takes
 * the stand-in's broadcasts (ACTION) and calls the matching hook: a command result (extra
 * "command") goes to onReceiveRegisterResult for register and to onCommandResult; a message
 * (extra "message") goes to onReceivePassThroughMessage when it is passed through, else to
 * onNotificationMessageClicked when it was tapped (notified) or onNotificationMessageArrived.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage result = (MiPushCommandMessage) command;
            if (MiPushClient.COMMAND_REGISTER.equals(result.getCommand())) {
                onReceiveRegisterResult(context, result);
            }
            onCommandResult(context, result);
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushMessage) {
            MiPushMessage pushed = (MiPushMessage) message;
            if (pushed.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, pushed);
            } else if (pushed.isNotified()) {
                onNotificationMessageClicked(context, pushed);
            } else {
                onNotificationMessageArrived(context, pushed);
            }
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
