/*
 * Saves the job seeker's name and finishes the hosting activity once the name is accepted. On
 * success it stores the server-returned name in the cached login user, sends a refreshF3DataAction
 * broadcast, hides the soft keyboard for the view set by setView, and closes the activity. A
 * failure with error code 1170 and a message opens a confirm dialog whose button also closes the
 * activity; any other failure goes to T.ss. setActivity must be called before updateName, because
 * the success and failure paths use the activity without a null check.
 */
package com.mitera.bradelia.module.my.activity.geek.dialog;

import android.content.Intent;
import android.view.View;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.UserUpdateBaseInfoResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 求职者姓名
 */
public final class NameUpdater extends BaseInfoUpdater {

    private BaseActivity activity;
    private View view;

    public void setView(View view) {
        this.view = view;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void updateName(final String name) {
        if (LText.empty(name))
            return;
        if (activity != null) {
            activity.showProgressDialog("信息保存中，请稍候");
        }
        BaseApiCallback<UserUpdateBaseInfoResponse> callback = new BaseApiCallback<UserUpdateBaseInfoResponse>() {
            @Override
            public void onSuccess(HttpResponse2<UserUpdateBaseInfoResponse> response) {
                // The cached name comes from the server's userName, not from the submitted name,
                // and stays unchanged when userName is empty.
                String resultName = response.resp.userName;
                if (!LText.empty(resultName)) {
                    UserBean user = UserManager.getLoginUser();
                    if (user != null) {
                        user.name = resultName;
                    }
                }
                T.ss("提交成功");
                activity.sendBroadcast(new Intent(AppConstants.refreshF3DataAction));
                // With no view set, the keyboard is not hidden but the activity still closes.
                if (view != null) {
                    ActivityNavigator.hideSoftInput(activity, view);
                }
                ActivityNavigator.finishActivity(activity);
            }

            @Override
            public void onComplete() {
                if (activity != null)
                    activity.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errReason) {
                String errMsg = errReason.getErrReason();
                // Both conditions must hold; code 1170 with an empty message falls through to T.ss
                // like any other error.
                if (errReason.getErrCode() == 1170 && !LText.empty(errMsg)) {
                    new CommonDialog.Builder(activity)
                            .setSimpleType()
                            .setTitle("温馨提示")
                            .setMessage(errMsg)
                            .setConfirmButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityNavigator.finishActivity(activity);
                                }
                            })
                            .create()
                            .show();
                } else {
                    T.ss(errMsg);
                }
            }
        };
        sendUpdate("name", name, callback);
    }
}
