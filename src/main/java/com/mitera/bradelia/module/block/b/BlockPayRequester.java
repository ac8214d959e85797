/*
 * Sends one pay request for a job and turns the reply into cached user state and a dialog.
 * requestPay builds a BlockPayRequest whose callback shows a progress dialog on start and hides it
 * on complete. In handleInChildThread it deducts the price from the cached login user's bean
 * balance and copies the free-use flag and status onto the matching job, then saves the user. On
 * success it hands the server dialog to the PayResultListener; a failure either shows a toast or
 * opens the pay-failed screen.
 */
package com.mitera.bradelia.module.block.b;

import android.app.Activity;
import android.content.Intent;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.pay.PayFailedActivity;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.List;

import net.bradelia.api.BlockPayRequest;
import net.bradelia.api.BlockPayResponse;
import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerDialogBean;
import net.bradelia.base.BaseApiCallback;

public class BlockPayRequester {
    private Activity activity;
    private ProgressView progressView;
    /**
     * Optional; onSuccess checks it for null before showing the dialog.
     */
    private PayResultListener listener;

    public BlockPayRequester(Activity activity, ProgressView progressView, PayResultListener listener) {
        this.activity = activity;
        this.progressView = progressView;
        this.listener = listener;
    }

    /**
     * extra_params is attached to the request unchanged, while jobId is used only to find the job
     * in the cached user that gets updated.
     */
    public void requestPay(final long jobId, String extra_params) {
        BlockPayRequest request = new BlockPayRequest(new BaseApiCallback<BlockPayResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                progressView.showProgressDialog("正在处理中...");
            }

            @Override
            public void handleInChildThread(HttpResponse2<BlockPayResponse> httpResponse) {
                BlockPayResponse response = httpResponse.resp;
                // A null body leaves the cached user untouched.
                if (response == null) {
                    return;
                }

                boolean freeExperience = response.freeExperience;
                int jobStatus = response.jobStatus;

                //扣除知豆
                int remainBeanCount = response.remainBeanCount;
                int price = response.price;
                // The balance and job fields are updated only when remainBeanCount covers price.
                // For example, remain 30 and price 10 store 20, while remain 5 and price 10 change
                // nothing, including the job.
                if (remainBeanCount >= price) {
                    UserBean userBean = UserManager.getLoginUser();
                    if (userBean != null) {
                        userBean.zhiDouAmount = remainBeanCount - price;

                        // Only the first job with a positive id equal to jobId is updated; the
                        // break stops the loop there.
                        if (userBean.bossInfo != null && !LList.isEmpty(userBean.bossInfo.jobList)) {
                            for (JobBean jobBean : userBean.bossInfo.jobList) {
                                if (jobBean != null && jobBean.id > 0 && jobBean.id == jobId) {
                                    jobBean.isFreeUse = freeExperience;
                                    jobBean.status = jobStatus;
                                    break;
                                }
                            }
                        }

                        // Saved after both the balance and the job fields have been changed, so
                        // the stored user holds both.
                        UserManager.saveLoginUser(userBean);
                    }
                }
            }

            @Override
            public void onSuccess(HttpResponse2<BlockPayResponse> httpResponse) {
                BlockPayResponse response = httpResponse.resp;
                if (response != null) {
                    int remainBeanCount = response.remainBeanCount;
                    int price = response.price;

                    ServerDialogBean serverDialogBean = response.dialog;
                    if (serverDialogBean != null) {
                        // Follows the same rule as the deduction: the dialog appears only when the
                        // server sent one and the balance covers the price.
                        if (remainBeanCount >= price) {  // 豆子够，显示弹窗
                            if (listener != null) {
                                listener.showPayDialog(serverDialogBean.title, serverDialogBean.content, serverDialogBean.iconUrl, serverDialogBean.buttonList);
                            }
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                progressView.dismissProgressDialog();

            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                // Negative codes show the error text as a toast, positive codes open
                // PayFailedActivity through startActivityAndFinish, and a code of zero does
                // nothing.
                if (errorReason.getErrCode() < 0) {
                    T.ss(errorReason.getErrReason());
                } else if (errorReason.getErrCode() > 0) {   // 支付失败，跳转支付失败页面
                    Intent intent = new Intent(activity, PayFailedActivity.class);
                    ActivityNavigator.startActivityAndFinish(activity, intent, true);
                }
            }
        });
        // Set before execute so the parameters go out with the request.
        request.extra_params = extra_params;
        HttpExecutor.execute(request);
    }

    /**
     * 显示弹窗回调
     */
    public interface PayResultListener {
        /**
         * Receives the server dialog's title, content, icon URL and button list as received.
         */
        void showPayDialog(String title, String content, String icon, List<ServerButtonBean> buttonList);
    }
}
