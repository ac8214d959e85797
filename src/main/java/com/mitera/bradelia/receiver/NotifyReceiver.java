/*
 * Shows a notification for the system-notify broadcast that this receiver listens for once
 * register has added it. onReceive reads the text, URL, message id, sender id and task id from the
 * intent's extras. It shows a notification only when the sender is not the current user, the text
 * is non-empty and the boolean extra is true. showPushNotification builds an intent that opens
 * WelcomeActivity with routing and tracking extras, and showNotifyMessage passes straight through
 * to it.
 */
package com.mitera.bradelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.launcher.WelcomeActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.IntentUtils;
import com.zalsara.lbase.util.LText;

/**
 * 通知广播
 */
public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (LText.equal(action, AppConstants.receiverSystemNotifyAction)) {
            String pushText = intent.getStringExtra(AppConstants.dataString);
            String url = intent.getStringExtra("DATA_URL");
            // Missing ids default to -1 and a missing task id to 0.
            long msgId = intent.getLongExtra(AppConstants.dataId, -1);
            long fromUserId = intent.getLongExtra(AppConstants.dataId2, -1);
            if (fromUserId != UserManager.getUserId()) {
                if (!LText.empty(pushText)) {
                    boolean soundYN = intent.getBooleanExtra(AppConstants.dataBoolean, false);
                    // When the boolean extra is false or absent, no notification is shown.
                    if (soundYN) {
                        showPushNotification(context, pushText, url, msgId, fromUserId, intent.getLongExtra(AppConstants.dataNotifyTaskId, 0));
                    }
                }
            }
        }
    }


    public static void showPushNotification(Context context, String pushText, String url, long msgId, long fromUserId, long taskId) {
        //点击后打开应用
        Intent notificationIntent = IntentUtils.createIntent(context, WelcomeActivity.class);
        notificationIntent.putExtra(AppConstants.notifyStringUrl, SchemeRouter.defaultUrl(fromUserId, url));
        notificationIntent.putExtra("msgId", "" + msgId);
        notificationIntent.putExtra("fromId", "" + fromUserId);
        // No custom sound is passed; analytics record the task id and message id.
        IntentUtils.showNotification(context, "JobHub", "JobHub", pushText, notificationIntent, null, Analytics.create()
                .setAction("msg-push").addParam("p2", String.valueOf(taskId))
                .addParam("msgId", String.valueOf(msgId)));
    }

    /** Listens for the system-notify broadcast in this process. */
    public static void register() {
        // From Android 13 on, the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Each call registers a new instance, so calling register twice would deliver every
            // broadcast twice and show duplicate notifications.
            App.getAppContext().registerReceiver(new NotifyReceiver(), new IntentFilter(AppConstants.receiverSystemNotifyAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            App.getAppContext().registerReceiver(new NotifyReceiver(), new IntentFilter(AppConstants.receiverSystemNotifyAction));
        }
    }

    /**
     * Same arguments, same result as showPushNotification.
     */
    public static void showNotifyMessage(Context context, String pushText, String url, long msgId, long fromUserId, long taskId) {
        showPushNotification(context, pushText, url, msgId, fromUserId, taskId);
    }
}
