/*
 * Handles a tap on a red-envelope chat item: when a callback exists and the user id is positive,
 * it may pass an event key to EventTracker, then hands the user id to the adapter's
 * RedEnvelopeListener.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.view.View;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;

/**
 * 点击拆红包
 */
public class BonusClickListener implements View.OnClickListener {

    private ChatMessageAdapter.RedEnvelopeListener callback;
    private long userId;
    private boolean isRead;

    public BonusClickListener(long userId, boolean isRead, ChatMessageAdapter.RedEnvelopeListener callback) {
        this.userId = userId;
        this.callback = callback;
        this.isRead = isRead;
    }

    @Override
    public void onClick(View v) {
        if (callback != null && userId > 0) {
            // Only an unread envelope passes an event key, and the key is picked by whether the
            // current role is BOSS.
            if (!isRead) {
                EventTracker.reportWithParam(UserManager.getUserRole() == ROLE.BOSS ? "F2b_chat_bonus_open" : "F2g_chat_bonus_open", null, null);

            }
            callback.onRedEnvelope(userId);
        }
    }
}
