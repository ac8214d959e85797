/*
 * Saves the job seeker's gender and, on success, writes it into the cached login user. The string
 * is sent under the key gender, and the same string goes through LText.getInt before it is stored
 * in the user's gender field. An empty value returns at once, with no dialog and no request. On
 * failure the server's reason is passed to T.ss.
 */
package com.mitera.bradelia.module.my.activity.geek.dialog;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.UserUpdateBaseInfoResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 求职者的性别信息
 */
public final class GenderUpdater extends BaseInfoUpdater {

    private BaseActivity activity;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void updateGender(final String gender) {
        if (LText.empty(gender))
            return;
        if (activity != null) {
            activity.showProgressDialog("信息保存中，请稍候");
        }
        BaseApiCallback<UserUpdateBaseInfoResponse> callback = new BaseApiCallback<UserUpdateBaseInfoResponse>() {
            @Override
            public void onSuccess(HttpResponse2<UserUpdateBaseInfoResponse> response) {
                UserBean user = UserManager.getLoginUser();
                if (user != null) {
                    // The cache changes only after success, and only when a user is logged in.
                    user.gender = LText.getInt(gender);
                }
            }

            @Override
            public void onComplete() {
                if (activity != null)
                    activity.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
            }
        };
        sendUpdate("gender", gender, callback);
    }
}
