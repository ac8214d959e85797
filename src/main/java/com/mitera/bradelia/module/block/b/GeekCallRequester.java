/*
 * Sends a contact request and reports the server's result text. requestCall wraps encoded
 * parameters in a GeekCallRequest and shows a progress dialog while it runs. On success it stores
 * remainBeanCount minus price as the cached login user's balance when the balance covers the
 * price, then hands title and desc to the listener. requestCallForJob builds those parameters from
 * a user id, job id and source type.
 */
package com.mitera.bradelia.module.block.b;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.pay.entity.PayParams;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.HashMap;
import java.util.Map;

import net.bradelia.api.GeekCallRequest;
import net.bradelia.api.GeekCallResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 联系牛人
 */

public class GeekCallRequester {
    private ProgressView progressView;
    private GeekCallListener listener;

    public GeekCallRequester(ProgressView progressView, GeekCallListener listener) {
        this.progressView = progressView;
        this.listener = listener;
    }

    /**
     * Here the balance is updated inside onSuccess, and every failure only shows a toast.
     */
    public void requestCall(String extra_params) {
        GeekCallRequest request = new GeekCallRequest(new BaseApiCallback<GeekCallResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                progressView.showProgressDialog("正在请求中，请稍后");
            }

            @Override
            public void onSuccess(HttpResponse2<GeekCallResponse> response) {
                GeekCallResponse successData = response.resp;
                if (successData != null) {
                    //使用最新知豆余额
                    int remainBeanCount = successData.remainBeanCount;
                    int price = successData.price;
                    // For example, remain 12 and price 5 save 7. Remain 3 and price 5 keep the old
                    // cached balance, but the listener is still called.
                    if (remainBeanCount >= price) {
                        UserBean userBean = UserManager.getLoginUser();
                        if (userBean != null) {
                            userBean.zhiDouAmount = remainBeanCount - price;
                            UserManager.saveLoginUser(userBean);
                        }
                    }

                    //回调
                    if (listener != null) {
                        listener.onCallSucceeded(successData.title, successData.desc);
                    }
                }
            }

            @Override
            public void onComplete() {
                progressView.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
            	// Every failure, whatever its code, surfaces as a toast of the error text.
            	T.ss(errorReason.getErrReason());
            }
        });
        request.extra_params = extra_params;
        HttpExecutor.execute(request);
    }

    /**
     * The keys userId, jobId and sourceType carry the values as strings, and the map is encoded
     * with PayParams.encodePayParams before sending.
     */
    public void requestCallForJob(String userId, long positionId, int sourceType) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("jobId", String.valueOf(positionId));
        map.put("sourceType", String.valueOf(sourceType));

        requestCall(PayParams.encodePayParams(map));
    }

    public interface GeekCallListener {
        void onCallSucceeded(String title, String desc);
    }
}
