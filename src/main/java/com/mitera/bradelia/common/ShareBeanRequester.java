/*
 * Reports a share to the server for a job. When the server grants beans, it adds them to the
 * stored login user's balance and shows a GainDialog for the current share type. setShareType
 * should be called before requestShareBean, because the type is sent with the request and read
 * again when the dialog is built.
 */
package com.mitera.bradelia.common;

import android.app.Activity;

import com.mitera.bradelia.common.dialog.GainDialog;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.GetSharedBeanRequest;
import net.bradelia.api.GetSharedBeanResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 分享发送百分币
 */
public class ShareBeanRequester {

    public int shareType;
    private Activity activity;

    public ShareBeanRequester(Activity activity) {
        this.activity = activity;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void requestShareBean(long jobId) {
        GetSharedBeanRequest request = new GetSharedBeanRequest(new BaseApiCallback<GetSharedBeanResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetSharedBeanResponse> httpResponse) {
                GetSharedBeanResponse response = httpResponse.data;
                if (response == null)
                    return;

                // Only beanStatus 1 credits anything; other statuses, failures and a null body are
                // ignored without feedback. For example, a balance of 10 with beanCount 5 is saved
                // as 15.
                if (response.beanStatus == 1) {
                    // 存百分币到本地
                    final UserBean loginBean = UserManager.getLoginUser();
                    if (null != loginBean) {
                        loginBean.zhiDouAmount += response.beanCount;
                        UserManager.saveLoginUser(loginBean);
                    }

                    GainDialog dialog = new GainDialog(activity);
                    dialog.setType(shareType);
                    dialog.show();
                }
            }

            @Override
            public void onFailed(ErrorReason reason) {
            }

            @Override
            public void onComplete() {
            }
        });
        request.jobId = jobId;
        request.shareType = shareType;
        HttpExecutor.execute(request);
    }

}
