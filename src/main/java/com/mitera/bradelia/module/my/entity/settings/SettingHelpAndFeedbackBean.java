/*
 * A settings entry that reports an analytics action and then opens a chat screen for help and
 * feedback.
 */
package com.mitera.bradelia.module.my.entity.settings;

import android.content.Context;

import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;

public class SettingHelpAndFeedbackBean extends SettingsBaseBean {
    public SettingHelpAndFeedbackBean() {
        super(6, "帮助和反馈");
    }

    @Override
    public void doAction(Context context) {
        Analytics.create()
                .setAction("detail-secret-qa")
                .send();

        // The chat is opened with Long.MAX_VALUE as the friend id, not the id of a real contact.
        ChatBaseActivity.ChatIntentBuilder.from(context)
                .setFriendId(Long.MAX_VALUE)
                .start();
    }
}
