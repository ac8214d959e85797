/*
 * Opens a candidate's resume from a chat message. The constructor reads user id, expect id, avatar
 * and name from ResumeInfo, and onClick acts only when the user id is positive and hasResume is
 * true. A boss gets GeekResumeActivity with a ParamBean built from the stored values, plus the
 * contact's securityId when a contact exists; any other role only passes an event key to
 * EventTracker.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.content.Context;
import android.view.View;

import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.resume.GeekResumeActivity;

/**
 * boss端点击打开牛人简历，求职者端只上报埋点
 */
public class ChatResumeClickListener implements View.OnClickListener {
    private Context context;
    private String lid;
    private long jobId;

    private long expectId;
    private long userId;

    private String geekAvatar;
    private String geekName;

    private boolean hasResume;

    /**
     * resumeInfo is dereferenced directly, so callers must pass a non-null one.
     */
    public ChatResumeClickListener(Context context, String lid, long jobId, ResumeInfo resumeInfo, boolean hasResume) {
        this.context = context;
        this.jobId = jobId;

        this.expectId = resumeInfo.expectId;
        this.lid = lid;
        this.userId = resumeInfo.userId;
        this.geekAvatar = resumeInfo.geekAvatar;
        this.geekName = resumeInfo.geekName;

        this.hasResume = hasResume;
    }

    @Override
    public void onClick(View v) {
        // A user id of 0 or less, or hasResume false, makes the tap do nothing for both roles.
        if (userId > 0 && hasResume) {
            if (UserManager.isBoss()) {
                EventTracker.reportWithParam("F2b_chat_dialog_detail", "n", "2");

                ParamBean paramBean = new ParamBean();
                paramBean.userId = userId;
                paramBean.expectId = expectId;
                paramBean.operation = UserManager.isBoss() ? 2 : -1;
                paramBean.umengContinueChatType = 2;
                paramBean.lid = lid;
                paramBean.jobId = jobId;
                paramBean.geekAvatar = geekAvatar;
                paramBean.geekName = geekName;

                // The contact is looked up by the candidate's user id under the current role;
                // without a match securityId stays unset.
                ContactBean contactBean = ContactManager.getInstance().getContact(userId, UserManager.getUserRole().get());
                if (contactBean != null) {
                    paramBean.securityId = contactBean.securityId;
                }

                GeekResumeActivity.start(context, paramBean);
            } else {
                EventTracker.reportWithParam("F2g_chat_dialog_detail", "n", "1");
            }
        }
    }

    /**
     * Holder for the candidate values; its constructor takes userId, avatar and name before
     * expectId.
     */
    public static class ResumeInfo {

        public long userId;
        public long expectId;
        public String geekAvatar;
        public String geekName;

        public ResumeInfo(long userId, String geekAvatar, String geekName, long expectId) {
            this.userId = userId;
            this.geekAvatar = geekAvatar;
            this.geekName = geekName;
            this.expectId = expectId;
        }
    }
}
