/*
 * Saves the job seeker's self-description. Once the server accepts it, the code copies it into the
 * cached login user's advantageTitle and then closes the activity. The activity passed to
 * setActivity drives both the progress dialog and the closing step. An empty description is
 * ignored and no request is sent.
 */
package com.mitera.bradelia.module.my.activity.geek.dialog;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.UserUpdateBaseInfoResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 求职者的自我描述
 */
public final class DescriptionUpdater extends BaseInfoUpdater {

    private BaseActivity activity;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void updateDescription(final String description) {
        if (LText.empty(description))
            return;
        if (activity != null) {
            activity.showProgressDialog("信息保存中，请稍候");
        }
        BaseApiCallback<UserUpdateBaseInfoResponse> callback = new BaseApiCallback<UserUpdateBaseInfoResponse>() {
            @Override
            public void onSuccess(HttpResponse2<UserUpdateBaseInfoResponse> response) {
                // The local copy changes only after success, so a failed request leaves the cached
                // user as it was.
                UserBean user = UserManager.getLoginUser();
                if (user != null) {
                    GeekInfoBean geekInfo = user.geekInfo;
                    if (geekInfo != null) {
                        geekInfo.advantageTitle = description;
                    }
                    // The activity closes only when a login user exists, even if geekInfo is null;
                    // the argument 3 is passed through as is.
                    ActivityNavigator.finishActivityWithAnim(activity, 3);
                }
            }

            @Override
            public void onComplete() {
                if (activity != null) {
                    activity.dismissProgressDialog();
                }
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                T.ss(errReason.getErrReason());
            }
        };
        // The server key is userDescription, while the cached field it mirrors is advantageTitle.
        sendUpdate("userDescription", description, callback);
    }
}
