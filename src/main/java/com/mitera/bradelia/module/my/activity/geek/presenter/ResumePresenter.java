/*
 * Ties a broadcast receiver to an activity's life. start registers it for the attachment-resume
 * refresh action, each such broadcast calls the callback's onRefreshNeeded, and destroy
 * unregisters it. The two calls are meant to be paired on the same activity, start before destroy.
 */
package com.mitera.bradelia.module.my.activity.geek.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.geek.resume.callback.ResumeActionCallback;

/**
 * Keeps the attachment-resume screen current: while started, a change of the resume list
 * (ResumeRefresher) makes the screen load the list again.
 */
public class ResumePresenter {
    private final Activity activity;
    private final ResumeActionCallback callback;
    /**
     * Set by start and cleared by destroy, so destroy without start, or a second destroy, does
     * nothing.
     */
    private BroadcastReceiver receiver;

    public ResumePresenter(Activity activity, ResumeActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onRefreshNeeded();
            }
        };
        IntentFilter filter = new IntentFilter(AppConstants.receiverRefreshAttachmentResumeLayout);
        // From SDK 33 the receiver is registered as not exported, so only broadcasts sent from
        // within this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public void destroy() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
