/*
 * Handler whose messages are all processed by the Callback given to it; fetchUser adds a
 * background read of the current user that posts back as message 4.
 */
package com.mitera.bradelia.module.main.fragment.updater;

import android.os.Handler;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;

public class RefreshHandler extends Handler {

    public RefreshHandler(Callback callback) {
        super(callback);
    }

    public void fetchUser() {
        // 在后台线程读取用户信息，再以消息 4 发回本 handler
        App.getRemoteExecutor().submit(new Runnable() {
            @Override
            public void run() {
                UserBean newCustomer = UserManager.getCurrentUser();
                // The user goes in obj, and the message is sent even when getCurrentUser returns
                // null.
                obtainMessage(4, newCustomer).sendToTarget();
            }
        });
    }
}
