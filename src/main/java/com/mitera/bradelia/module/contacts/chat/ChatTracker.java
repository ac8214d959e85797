/*
 * Sends chat analytics events: one interview-card click event built from the presenter's contact,
 * and three events whose names depend on whether the current user's role is BOSS. Every method is
 * static and keeps no state.
 */
package com.mitera.bradelia.module.contacts.chat;

import android.text.TextUtils;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.contacts.helper.ChatReceivePresenter;
import com.mitera.bradelia.push.SchemeRouter;

import java.util.Map;

/**
 * IM埋点统一类.
 */
public final class ChatTracker {
    /**
     * 点击面试卡片.
     */
    public static void trackChatInterviewClick(ChatReceivePresenter presenter) {
        // With no contact on the presenter, no event is sent at all.
        final ContactBean contactBean = presenter.getContactBean();
        if (contactBean != null) {
            Analytics event = Analytics.obtain().action("chat-interview-click")
                    .param("p", String.valueOf(contactBean.friendId))
                    .param("p2", String.valueOf(contactBean.jobId));

            // Interview data is attached only when the contact has a protocol string; otherwise
            // the event carries just friendId as p and jobId as p2.
            if (!TextUtils.isEmpty(contactBean.currentInterviewProtocol)) {
                Map<String, String> info = SchemeRouter.SchemeParser.parseQuery(contactBean.currentInterviewProtocol);
                // p3 is added only when the parsed query has an interviewid key, but p5 is added
                // whenever the protocol is non-empty.
                if (!info.isEmpty() && info.containsKey("interviewid")) {
                    event.param("p3", info.get("interviewid"));
                }

                event.param("p5", String.valueOf(contactBean.currentInterviewStatus));
            }

            event.send();
        }
    }

    public static void trackChatMobile() {
        // Any role other than BOSS, including an unset one, reports the F2g variant, with no extra
        // parameters.
        if (UserManager.getUserRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F2b_chat_mobile", null, null);
        } else {
            EventTracker.reportWithParam("F2g_chat_mobile", null, null);
        }
    }

    public static void trackChatWx() {
        if (UserManager.getUserRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F2b_chat_wx", null, null);
        } else {
            EventTracker.reportWithParam("F2g_chat_wx", null, null);
        }
    }

    public static void trackChatBadcase() {
        if (UserManager.getUserRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("F2b_chat_badcase", null, null);
        } else {
            EventTracker.reportWithParam("F2g_chat_badcase", null, null);
        }
    }
}
