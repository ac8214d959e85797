/*
 * Opens the current user's own side of a chat. For the BOSS role it starts MyJobActivity with the
 * current user's id and the stored job id; for any other role it passes an event key to
 * EventTracker and then calls MyResumeActivity.registerHomeKeyReceiver. A chatType of 2 turns the
 * tap off entirely.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.content.Context;
import android.view.View;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.position.MyJobActivity;
import com.mitera.bradelia.module.resume.MyResumeActivity;

/**
 * boss端：打开自己的职位；求职者端：打开自己的简历
 */
public class ChatRoleJobClickListener implements View.OnClickListener {

    private Context context;
    private ROLE role;
    private long userId;
    private long jobId;
    private int chatType;

    public ChatRoleJobClickListener(Context context, ROLE role, long userId, long jobId, int chatType) {
        this.context = context;
        this.role = role;
        this.userId = userId;
        this.jobId = jobId;
        this.chatType = chatType;
    }

    @Override
    public void onClick(View v) {
        if (this.chatType == 2) {
            return;
        }

        if (role == ROLE.BOSS) {
            ParamBean paramBean = new ParamBean();
            // This id comes from UserManager, not from the userId given to the constructor.
            paramBean.userId = UserManager.getUserId();
            paramBean.jobId = jobId;
            MyJobActivity.start(context, paramBean);
        } else {
            EventTracker.reportWithParam("F2g_chat_dialog_detail", "n", "4");

            MyResumeActivity.registerHomeKeyReceiver(context);
        }
    }
}
