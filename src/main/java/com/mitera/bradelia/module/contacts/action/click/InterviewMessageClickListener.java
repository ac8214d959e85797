/*
 * Handles a tap on an interview message: when a callback exists, a BOSS-role user first sends a
 * chat-interview-msg analytics action with user id, job id and source, then the message goes to
 * the adapter's HrefClickListener for every role.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.view.View;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;

/**
 * 点击面试消息，boss端先上报埋点
 */
public class InterviewMessageClickListener implements View.OnClickListener {
    private ChatMessageAdapter.HrefClickListener callback;
    private long userId;
    private long jobId;

    private String source;
    private String message;

    public InterviewMessageClickListener(ChatMessageAdapter.HrefClickListener callback, long userId, long jobId, String source, String message) {
        this.callback = callback;
        this.userId = userId;
        this.jobId = jobId;
        this.source = source;
        this.message = message;
    }


    @Override
    public void onClick(View v) {
        // A null callback means neither the analytics action nor the click is sent.
        if (callback != null) {
            if (UserManager.getUserRole() == ROLE.BOSS) {
                // Ids are sent as strings via String.valueOf, and source goes as given.
                Analytics.create().setAction("chat-interview-msg")
                        .addParam("p", String.valueOf(userId))
                        .addParam("p2", String.valueOf(jobId))
                        .addParam("p5", source).send();
            }
            callback.onHrefClick(message);
        }
    }
}
