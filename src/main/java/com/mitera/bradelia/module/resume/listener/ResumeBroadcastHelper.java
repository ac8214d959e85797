/*
 * Bridges two local broadcasts to a ResumeEventListener. The create-friend action delivers a
 * friend id, and the friend-reject action delivers a reject flag with a friend id. The owner must
 * call register() to attach both receivers to the activity and unregister() to detach them. Each
 * receiver checks the action again before reading extras, and skips the call while the listener is
 * null.
 */
package com.mitera.bradelia.module.resume.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.utils.ReceiverUtils;

/**
 * 引入BroadcastReceiver的地方须持有一份引用
 */

public class ResumeBroadcastHelper {

    private Activity activity;
    private ResumeEventListener listener;

    public ResumeBroadcastHelper(Activity activity, ResumeEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void register() {
        ReceiverUtils.registerLocalReceiver(activity, idReceiver, AppConstants.receiverCreateFriendAction);
        ReceiverUtils.registerLocalReceiver(activity, statusReceiver, AppConstants.receiverFriendRejectAction);
    }

    public void unregister() {
        ReceiverUtils.unregisterLocalReceiver(activity, new BroadcastReceiver[]{idReceiver});
        ReceiverUtils.unregisterLocalReceiver(activity, new BroadcastReceiver[]{statusReceiver});
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, AppConstants.receiverFriendRejectAction)) {
                // Missing extras fall back to false and 0, so a broadcast without them reports not
                // rejected for friend id 0.
                boolean isReject = intent.getBooleanExtra(AppConstants.dataBoolean, false);
                long friendId = intent.getLongExtra(AppConstants.dataLong, 0L);
                if (listener != null) {
                    listener.onStatusReceived(isReject, friendId);
                }
            }
        }
    };

    private BroadcastReceiver idReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, AppConstants.receiverCreateFriendAction)) {
                // The id is read under the dataId key, unlike the reject broadcast, which uses
                // dataLong; a missing id arrives as 0.
                long friendId = intent.getLongExtra(AppConstants.dataId, 0L);
                if (listener != null) {
                    listener.onIdReceived(friendId);
                }
            }
        }
    };
}
