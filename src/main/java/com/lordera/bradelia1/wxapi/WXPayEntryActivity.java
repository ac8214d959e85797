/*
 * Receives WeChat pay results and rebroadcasts them inside the app. The SDK handler is created in
 * onCreate and reused by onNewIntent. handleIntent calls back onResp, which records success and
 * finishes the activity. onDestroy then sends the stored result as a package-scoped broadcast.
 */
package com.lordera.bradelia1.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.config.WxConfig;
import com.zalsara.lbase.util.L;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Stays false unless onResp sees a successful pay response, so a destroy with no response
     * broadcasts failure.
     */
    private boolean paySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxConfig.weixinAppId);
        api.registerApp(WxConfig.weixinAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        L.d("test", "=========:" + com.mitera.bradelia.config.WxConfig.weixinAppId);
        L.d("微信支付返回结果" + "code=" + resp.errCode + ", Error_Str = " + resp.errStr
                + " appid:" + com.mitera.bradelia.config.WxConfig.weixinAppId);
        // Requires both a zero error code and the pay command type; a success code from another
        // command type still counts as failure.
        paySuccess = resp.errCode == 0 && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX;
        ActivityNavigator.finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sending here rather than in onResp sends the result once per activity instance,
        // whichever way it closes.
        sendPayResultBroadcast(paySuccess);
    }

    private void sendPayResultBroadcast(boolean success) {
        final Context context = App.get().getApplicationContext();
        final Intent intent = new Intent();
        intent.setAction(AppConstants.receiverWxPayResultAction);
        // Setting the package confines delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(AppConstants.dataBoolean, success);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
