/*
 * Counts how often the user sends the same message text and reports when one text reaches a
 * configured repeat count. Texts are kept in one static list ordered from least to most recently
 * sent. recordReply filters each text by length and against the user's saved quick replies. It
 * then either increments an existing entry and moves it to the end, or appends a new entry,
 * dropping the oldest when the list is full. Both thresholds are read from BasicDataManager on
 * every call.
 */
package com.mitera.bradelia.module.contacts.protocol;

import android.text.TextUtils;

import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public final class RecentReplyTracker {
    /**
     * Static, so every instance shares it; index 0 holds the oldest entry.
     */
    private static final List<RecentReply> recentReplies = new ArrayList<>();

    public interface ReplyCountListener {
        void onReplyCountReached();
    }

    private static class RecentReply {
        private String content;
        private int count;

        public RecentReply(String content, int count) {
            this.content = content;
            this.count = count;
        }
    }

    private static RecentReplyTracker instance;

    public static RecentReplyTracker getInstance() {
        if (instance == null) {
            instance = new RecentReplyTracker();
        }
        return instance;
    }


    public void recordReply(String content,
                            ReplyCountListener listener) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        //校验输入长度：字符长度折半向上取整后需在 11 到 200 之间
        if (Math.ceil(ImageUtils.getCharLength(content)/2.0) > 200) {
            return;
        }
        // Example: a char length of 21 gives ceil(10.5) = 11 and passes, while 20 gives 10 and is
        // rejected; any length above 400 is also rejected.
        if (Math.ceil(ImageUtils.getCharLength(content)/2.0) < 11) {
            return;
        }
        // Texts already saved as the current role's quick replies are never tracked.
        if (containsReply(content)) {
            return;
        }

        int n = recentReplies.size();
        for (int i = 0; i < n; ++i) {
            RecentReply reply = recentReplies.get(i);
            if (reply.content.equals(content)) {
                ++reply.count;
                // The listener fires only on the call where the count equals the threshold
                // exactly. As long as the threshold stays unchanged, it fires once per entry, not
                // on later repeats.
                if (reply.count == BasicDataManager.getInstance().getTimesToPrompt() && listener != null) {
                    listener.onReplyCountReached();
                }
                // Removing the entry and adding it back moves it to the end, marking it most
                // recent so it is evicted last.
                recentReplies.add(recentReplies.remove(i));
                return;
            }
        }

        if (recentReplies.size() >= BasicDataManager.getInstance().getMesNumToPrompt()) {
            recentReplies.remove(0);
        }

        recentReplies.add(createRecentReply(content));
    }

    public void clearRecentReplies() {
        recentReplies.clear();
    }

    public boolean containsReply(String content) {
        List<NewQuickReplyBean> replyBeans = getQuickReplies();
        if (replyBeans != null) {
            for (NewQuickReplyBean replyBean : replyBeans) {
                if (replyBean.content.equals(content)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<NewQuickReplyBean> getQuickReplies() {

        UserBean user = UserManager.getLoginUser();
        if (user != null) {
            if ((UserManager.getUserRole() == ROLE.BOSS && user.bossInfo != null)) {
                return user.bossInfo.quickReplyList;
            } else if (UserManager.getUserRole() == ROLE.GEEK && user.geekInfo != null) {
                return user.geekInfo.quickReplyList;
            }
        }
        return null;
    }

    private RecentReply createRecentReply(String content) {
        return new RecentReply(content, 1);
    }
}
