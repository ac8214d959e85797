/*
 * Opens the job attached to a chat message, and only when canOpen was set. A boss goes to
 * MyJobActivity, but only if the chat job's id matches a job in the logged-in user's boss job
 * list; anyone else goes to BossJobActivity for that job and its boss, provided the job carries
 * boss info. Each path passes an event key to EventTracker before it starts the screen.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.content.Context;
import android.view.View;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.position.BossJobActivity;
import com.mitera.bradelia.module.position.MyJobActivity;
import com.zalsara.lbase.util.LList;

public class ChatJobClickListener implements View.OnClickListener {

    private Context context;
    private ChatJobBean chatJob;
    private boolean canOpen;

    public ChatJobClickListener(Context context, ChatJobBean chatJob, boolean canOpen) {
        this.context = context;
        this.chatJob = chatJob;
        this.canOpen = canOpen;
    }

    @Override
    public void onClick(View v) {
        if (!canOpen) {
            return;
        }

        if (UserManager.isBoss()) {
            if (chatJob != null) {
                UserBean user = UserManager.getLoginUser();
                // A missing user, missing boss info or empty job list means the job can't be
                // matched, so nothing opens.
                if (user != null && user.bossInfo != null && !LList.isEmpty(user.bossInfo.jobList)) {
                    boolean currentPosition = false;
                    for (JobBean jobBean : user.bossInfo.jobList) {
                        // Null entries are skipped, and the loop stops at the first job whose id
                        // equals the chat job's id.
                        if (jobBean != null && jobBean.id == chatJob.id) {
                            currentPosition = true;
                            break;
                        }
                    }

                    if (currentPosition) {
                        EventTracker.reportWithParam("F2b_chat_dialog_detail", "n", "1");

                        ParamBean paramBean = new ParamBean();
                        paramBean.userId = UserManager.getUserId();
                        paramBean.jobId = chatJob.id;
                        MyJobActivity.start(context, paramBean);
                    }
                }
            }
        } else {
            if (chatJob != null && chatJob.bossInfo != null) {
                EventTracker.reportWithParam("F2g_chat_dialog_detail", "n", "2");

                ParamBean paramBean = new ParamBean();
                paramBean.jobId = chatJob.id;
                // The user id sent here is the boss's id taken from the job, not the current
                // user's id.
                paramBean.userId = chatJob.bossInfo.id;
                paramBean.operation = 2;
                paramBean.lid = chatJob.lid;
                paramBean.umengContinueChatType = 3;

                BossJobActivity.start(context, paramBean);
            }
        }
    }
}
