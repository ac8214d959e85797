/*
 * Asks the server whether a login from another device is waiting for confirmation and, if so,
 * registers ConfirmLoginActivity's home-key receiver on the given activity. requestConfirmLogin
 * sends a GET only while a user is logged in. ConfirmLoginCallback parses the reply into an
 * ApiResult whose slot 0 holds the confirm flag, and onComplete reads that slot. Failures and
 * error results are only logged.
 */
package com.mitera.bradelia.module.main.helper;

import android.app.Activity;

import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.main.activity.ConfirmLoginActivity;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录确认帮助类
 * appCheckConfirmUrl接口请求，确定是否有需要授权登陆的设备。
 * 没有登陆的时候，不处理。
 */
public class ConfirmLoginRequest {
    /**
     * Passed on to the callback as the host for the receiver, and held for as long as the request
     * is in flight.
     */
    private Activity activity;
    public ConfirmLoginRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求登陆状态
     */
    public void requestConfirmLogin() {
        if (!UserManager.isLogin()) {
            L.i("ConfirmLoginRequest", "=========用户还未登录=========");
            return;
        }
        String url = ApiUrls.appCheckConfirmUrl;
        Params params = Request.buildParams(url, null);
        Request request = new Request();
        // Each call builds a fresh Request and returns before the reply arrives.
        request.get(url, params, new ConfirmLoginCallback(activity));
    }

    private static class ConfirmLoginCallback extends RequestCallback3 {
        private Activity activity;
        ConfirmLoginCallback(Activity activity) {
            this.activity = activity;
        }
        @Override
        protected ApiResult parseResult(JSONObject json) throws JSONException, AutoLoginException, MException {
            if (json == null)
                return null;

            ApiResult result = Request.parseApiResult(json);
            if (result.isNotError()) {
                // optBoolean yields false when the key is missing, so an absent flag means there
                // is nothing to confirm.
                boolean isConfirm = json.optBoolean("confirm");
                //当isConfirm=true，存在未授权过登录的设备。
                result.add(0, isConfirm);
            }

            return result;
        }

        @Override
        protected void onFailed(Failed aFailed) {
            L.info("ConfirmLoginRequest", "网络请求失败：%s", aFailed.error());
        }

        @Override
        protected void onComplete(ApiResult result) {
            // Error results never carry slot 0, so this check must come before getBoolean(0).
            if (result == null || !result.isNotError()) {
                L.info("ConfirmLoginRequest", "请求错误：%s", result);
                return;
            }

            boolean isConfirm = result.getBoolean(0);
            if (isConfirm) {
                ConfirmLoginActivity.registerHomeKeyReceiver(activity);
            }
        }
    }
}
