/*
 * Turns incoming chat messages into system notifications for the logged-in user. A single eagerly
 * created instance is the ChatObserver that AccountStateHandler registers on login and unregisters
 * on logout. For each new message it first sends two refresh broadcasts if the sender id is 899.
 * notifyIfNeeded then filters the message, and showChatNotification builds a notification that
 * opens WelcomeActivity with routing and tracking extras. The other observer callbacks do nothing.
 */
package com.mitera.bradelia.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.service.transfer.ChatObserver;
import com.mitera.bradelia.module.launcher.WelcomeActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.IntentUtils;

public class NewMessageNotifier implements ChatObserver {

    /**
     * Created when the class is first loaded, so App.getAppContext must already return a context
     * by then.
     */
    private static NewMessageNotifier INSTANCE = new NewMessageNotifier();
    private Context appContext;

    private NewMessageNotifier() {
        appContext = App.getAppContext();
    }

    public static NewMessageNotifier getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onNewChatMessage(ChatBean chatBean) {
        if (chatBean != null) {
            // A null bean skips this check but still reaches notifyIfNeeded, which returns at once
            // for null.
            if (chatBean.fromUserId == 899L) {
                sendRefreshBroadcasts();
            }
        }
        notifyIfNeeded(appContext, chatBean);
        // Returns true for every message, whether or not a notification was shown.
        return true;
    }

    /**
     * Shows nothing for a null bean or message, status 2, empty push text or a message sent by the
     * current user. Otherwise it also requires a non-negative user id and a logged-in user.
     */
    public static void notifyIfNeeded(Context context, ChatBean chatBean) {
        if (chatBean != null && chatBean.message != null) {
            if (chatBean.message.status == 2) {
                return;
            }
            if (TextUtils.isEmpty(chatBean.message.pushText)) {
                return;
            }
            if (chatBean.fromUserId == UserManager.getUserId()) {
                return;
            }
        } else {
            return;
        }
        String pushText = chatBean.message.pushText;
        if (UserManager.getUserId() >= 0) {
            if (UserManager.isLogin()) {
                showChatNotification(context, pushText, chatBean.message.taskId, chatBean);
            }
        }
    }

    public static void showChatNotification(Context context, String pushText, long taskId, ChatBean chatBean) {
        //点击后打开应用
        Uri uri = null;
        // A custom sound is used only when soundUri is non-empty; otherwise null is passed.
        if (chatBean.message != null && !TextUtils.isEmpty(chatBean.message.soundUri)) {
            uri = Uri.parse(chatBean.message.soundUri);
        }
        Intent notificationIntent = IntentUtils.createIntent(context, WelcomeActivity.class);
        // Passes null as the URL, so the route comes only from the sender id; NotifyReceiver
        // passes its broadcast URL instead.
        notificationIntent.putExtra(AppConstants.notifyStringUrl, SchemeRouter.defaultUrl(chatBean.fromUserId, null));
        notificationIntent.putExtra("msgId", "" + chatBean.msgId);
        notificationIntent.putExtra("fromId", "" + chatBean.fromUserId);
        IntentUtils.showNotification(context, "JobHub", "JobHub", pushText, notificationIntent,
                uri, Analytics.create()
                        .setAction("msg-push").addParam("p2", String.valueOf(taskId))
                        .addParam("msgId", String.valueOf(chatBean.msgId)));
    }

    private void sendRefreshBroadcasts() {
        Intent refreshBroadcast = new Intent();
        // One Intent object is reused for both sends, with only the action changed in between.
        refreshBroadcast.setAction(AppConstants.refreshF3SecretaryAction);
        refreshBroadcast.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        appContext.sendBroadcast(refreshBroadcast);

        refreshBroadcast.setAction(AppConstants.receiverRefreshUserCenterAction);
        refreshBroadcast.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        appContext.sendBroadcast(refreshBroadcast);
    }

    /**
     * These callbacks are deliberately empty; only new messages matter here.
     */
    @Override
    public void onUpdateMsgId(long currentId, long newMsgId) {
    }

    @Override
    public void onUpdateSendStatus(long msgId, int status) {
    }

    @Override
    public void onReloadData() {
    }
}
