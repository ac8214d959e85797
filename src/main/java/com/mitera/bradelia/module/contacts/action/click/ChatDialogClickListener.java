/*
 * Opens the detail behind a chat dialog: GeekResumeActivity for the contact under the BOSS role,
 * or BossJobActivity for the job under the GEEK role. The constructor copies the contact's ids,
 * avatar and name out of ContactInfo, and onClick builds a ParamBean from them. Taps do nothing
 * when the user id is 1000 or less, when chatType is 2, or when the role is neither of the two.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.app.Activity;
import android.view.View;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.module.resume.GeekResumeActivity;

/**
 * 点击聊天对话框里的详情：boss端打开牛人简历，求职者端打开职位
 */
public class ChatDialogClickListener implements View.OnClickListener {

    private Activity activity;
    private ROLE role;
    private long expectId;
    private long jobId;
    private long userId;
    private String geekAvatar;
    private String geekName;
    private int chatType;

    public ChatDialogClickListener(Activity activity, ROLE role, ChatDialogClickListener.ContactInfo contactInfo, int chatType) {
        this.activity = activity;
        this.role = role;
        this.chatType = chatType;

        // A null contactInfo leaves every id at 0 and both strings null, so onClick then does
        // nothing because userId fails the > 1000 test.
        if (contactInfo != null) {
            this.expectId = contactInfo.expectId;
            this.jobId = contactInfo.jobId;
            this.userId = contactInfo.userId;
            this.geekAvatar = contactInfo.geekAvatar;
            this.geekName = contactInfo.geekName;
        }
    }

    @Override
    public void onClick(View v) {
        if (userId > 1000 && this.chatType != 2) {
            if (role == ROLE.BOSS) {
                EventTracker.reportWithParam("F2b_chat_dialog_detail", "n", "5");

                ParamBean paramBean = new ParamBean();
                paramBean.userId = userId;
                paramBean.expectId = expectId;
                paramBean.jobId = jobId;
                paramBean.operation = 2;
                paramBean.umengContinueChatType = 2;
                paramBean.geekAvatar = this.geekAvatar;
                paramBean.geekName = this.geekName;

                // The contact is looked up by the stored user id under the current user's role;
                // its securityId is copied only when a contact is found.
                ContactBean contactBean = ContactManager.getInstance().getContact(userId, UserManager.getUserRole().get());
                if (contactBean != null) {
                    paramBean.securityId = contactBean.securityId;
                }

                GeekResumeActivity.start(activity, paramBean);
            } else if (role == ROLE.GEEK) {
                EventTracker.reportWithParam("F2g_chat_dialog_detail", "n", "5");

                // The job path sends only job id, user id and the two operation codes; expect id,
                // avatar and name are not passed.
                ParamBean paramBean = new ParamBean();
                paramBean.jobId = jobId;
                paramBean.userId = userId;
                paramBean.operation = 2;
                paramBean.umengContinueChatType = 2;

                BossJobActivity.start(activity, paramBean, true);
            }
        }
    }

    /**
     * Holder for the values the outer constructor copies; its own constructor takes userId, avatar
     * and name before expectId and jobId.
     */
    public static class ContactInfo {

        public long expectId;
        public long jobId;
        public long userId;
        public String geekAvatar;
        public String geekName;

        public ContactInfo(long userId, String geekAvatar, String geekName, long expectId, long jobId) {
            this.userId = userId;
            this.geekAvatar = geekAvatar;
            this.geekName = geekName;

            this.expectId = expectId;
            this.jobId = jobId;
        }
    }
}
