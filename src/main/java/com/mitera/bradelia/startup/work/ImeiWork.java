/*
 * Startup step that opens the chat long connection. When the phone-state permission is granted, it
 * also posts the device IMEI with signed parameters to the activation API.
 */
package com.mitera.bradelia.startup.work;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.DefaultRequestCallback;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.common.PermissionRequester;
import com.mitera.bradelia.config.ApiUrls;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.L;

import message.chat.ChatManager;

public class ImeiWork extends Work {

    ImeiWork(Handler handler) {
        super(handler);
    }

    @Override
    boolean execute(Object[] args) {
        Context context = App.getAppContext();
        // 连接长链接
        ChatManager.getInstance().connect();
        // 请求IMEI码
        requestImei(context);
        return true;
    }

    private void requestImei(Context context) {
        try {
            // Without READ_PHONE_STATE nothing is sent. getDeviceId may also give null or an empty
            // string, which skips the request too.
            if (PermissionRequester.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    String urlPath = ApiUrls.appActivateUrl;
                    Params params = new Params();
                    params.put("imei", imei);
                    new Request().post(urlPath, Request.signUrl(urlPath, params), DefaultRequestCallback.callback);
                }
            }
        } catch (Throwable e) {
            L.d("RequestWork", "获取IMEI码异常", e);
        }
    }
}
