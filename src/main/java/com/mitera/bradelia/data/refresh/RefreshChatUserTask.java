/*
 * Refreshes the signed-in account after a server message. It runs only when the given id and role
 * match the current user. It then reloads user info through LoginDataLoader, and when the load
 * reports back, broadcasts a change so job data refreshes. The boss role sends the local-data
 * broadcast plus a job-list change; other roles send a job-intent change.
 */
package com.mitera.bradelia.data.refresh;

import android.content.Intent;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.JobIntentTracker;
import com.mitera.bradelia.common.JobListTracker;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.zalsara.lbase.util.L;

/**
 * 收到服务器消息，刷新登录（账号）信息任务
 * <br/>
 */
public class RefreshChatUserTask implements Runnable {
    private long friendId;
    private int role;

    public RefreshChatUserTask(long friendId, int role) {
        this.friendId = friendId;
        this.role = role;
    }

    @Override
    public void run() {
        //不允许不是自己的身份和账号请求
        if (friendId != UserManager.getUID() || role != UserManager.getUserRole().get()) {
            L.d("chat", "接收到与现在信息不符的数据同步消息，不允许继续执行");
            return;
        }
        LoginDataLoader mLoginDataLoader = new LoginDataLoader();
        mLoginDataLoader.setCallback(new LoginDataLoader.LoginCallback() {
            @Override
            public void onLoginResult(boolean isSuccess, String errMsg) {
                L.d("chat", "用户信息刷新" + (isSuccess ? "完成" : "失败：" + errMsg));
                // Runs after both success and failure. role is the value fixed at construction,
                // which matched the current role when run began.
                if (role == ROLE.BOSS.get()) {
                    Intent intent = new Intent();
                    intent.setAction(AppConstants.refreshF3LocalDataAction);
                    // Lets this implicit broadcast reach receivers in apps that are in the stopped
                    // state.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    App.getAppContext().sendBroadcast(intent);
                    JobListTracker.broadcastJobListChange();
                } else {
                    JobIntentTracker.broadcastJobIntentChange();
                }
            }

            @Override
            public void onFinish() {
                L.d("chat", "用户信息刷新完成");
            }
        });
        // Nothing runs after this call; the broadcasts come only through the callback above.
        mLoginDataLoader.loadUserInfo();
    }
}
