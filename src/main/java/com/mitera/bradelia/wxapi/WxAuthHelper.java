package com.mitera.bradelia.wxapi;

import android.content.Context;

import com.mitera.bradelia.config.WxConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a payment or a login authorisation to the WeChat app. Each returns null when WeChat took
 * the request, else the reason it could not (WeChat's answer comes later to WXPayEntryActivity).
 */
public class WxAuthHelper {

    public static String pay(Context context, String appId, String partnerId, String prepayId, String packageValue,
                             String nonceStr, String timeStamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            return "请先安装微信";
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        return api.sendReq(req) ? null : "微信支付调起失败";
    }

    /** Asks WeChat to authorise this app to read the user's WeChat profile. */
    public static String sendAuthRequest(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxConfig.weixinAppId);
        if (!api.isWXAppInstalled()) {
            return "请先安装微信";
        }
        api.registerApp(WxConfig.weixinAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bradelia_wx_auth";
        return api.sendReq(req) ? null : "微信授权调起失败";
    }
}
