/*
 * Turns three local broadcasts into PositionActionListener calls for one activity: onJobUpdated,
 * onJobClosed and onJobDeleted, each with the job id read from the intent. registerReceivers and
 * unregisterReceivers work on the same three receiver fields, so they must be called as a pair.
 */
package com.mitera.bradelia.module.position.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.utils.ReceiverUtils;

/**
 * Position update、close、delete receiver helper
 */
public class PositionReceiverManager {

    private Activity activity;
    private PositionActionListener listener;

    public PositionReceiverManager(Activity activity, PositionActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Each call registers all three receivers. If it is called twice without unregisterReceivers
     * in between, the same instances are registered again.
     */
    public void registerReceivers() {
        registerUpdateReceiver();
        registerCloseReceiver();
        registerDeleteReceiver();
    }

    public void unregisterReceivers() {
        unregisterUpdateReceiver();
        unregisterCloseReceiver();
        unregisterDeleteReceiver();
    }

    private void registerUpdateReceiver() {
        ReceiverUtils.registerLocalReceiver(activity, updateReceiver, AppConstants.receiverCreateFriendAction);
    }

    private void unregisterUpdateReceiver() {
        ReceiverUtils.unregisterLocalReceiver(activity, updateReceiver);
    }

    /**
     * The receivers are fields created with the object, so unregister removes the same instances
     * that register added.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, AppConstants.receiverCreateFriendAction)) {
                // This receiver reads AppConstants.dataId, while the close and delete receivers
                // read dataJobId. A missing extra gives 0.
                long jobId = intent.getLongExtra(AppConstants.dataId, 0);
                // With a null listener the broadcast is received and then dropped.
                if (listener != null) {
                    listener.onJobUpdated(jobId);
                }
            }
        }
    };

    private void registerCloseReceiver() {
        ReceiverUtils.registerLocalReceiver(activity, closeReceiver, AppConstants.receiverRefreshJobDetailAction);
    }

    private void unregisterCloseReceiver() {
        ReceiverUtils.unregisterLocalReceiver(activity, closeReceiver);
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again here, although this receiver is registered for this one
            // action.
            if (TextUtils.equals(action, AppConstants.receiverRefreshJobDetailAction)) {
                long jobId = intent.getLongExtra(AppConstants.dataJobId, 0);
                if (listener != null) {
                    listener.onJobClosed(jobId);
                }
            }
        }
    };

    private void registerDeleteReceiver() {
        ReceiverUtils.registerLocalReceiver(activity, deleteReceiver, AppConstants.receiverFriendRejectAction);
    }

    private void unregisterDeleteReceiver() {
        ReceiverUtils.unregisterLocalReceiver(activity, deleteReceiver);
    }

    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, AppConstants.receiverFriendRejectAction)) {
                long jobId = intent.getLongExtra(AppConstants.dataJobId, 0);
                if (listener != null) {
                    listener.onJobDeleted(jobId);
                }
            }
        }
    };
}
