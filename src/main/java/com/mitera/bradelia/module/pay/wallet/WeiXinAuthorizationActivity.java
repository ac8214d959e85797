/*
 * Runs the WeChat authorization step for withdrawal. Tapping the open button asks WxAuthHelper to
 * send an auth request, and a broadcast receiver registered in onCreate waits for the result code.
 * A received code is posted to bindThirdUrl with type "0". A true "bindOk" sets result code 100
 * and finishes, which WalletWithdrawActivity's onActivityResult acts on. Every other exit, whether
 * the title close button or Back, finishes without that code. The receiver is removed in
 * onDestroy.
 */
package com.mitera.bradelia.module.pay.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.wxapi.WxAuthHelper;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinAuthorizationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_authorization);
        setTitleBar("温馨提示", R.mipmap.ic_action_cancel, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivityWithAnim(WeiXinAuthorizationActivity.this, 3);
            }
        }, 0, null, 0, null, null, null);

        sortView();
        registerAuthReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_wx:
                // An empty return means the request was sent. Otherwise the returned text is shown
                // as a toast.
                String errorMsg = WxAuthHelper.sendAuthRequest(this);
                if (!LText.empty(errorMsg)) {
                    T.ss(errorMsg);
                }
                break;
        }
    }

    private void registerAuthReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.receiverWxLoginAuthResultAction);
        // Only the app's own broadcast may bind a WeChat code (below Android 13, a sender holding
        // the app's signature permission).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(authReceiver, filter, getPackageName() + ".RECV_SH", null);
        }
    }

    /**
     * A successful result without a code asks the user to retry. A failed result shows the message
     * sent with it, which may be null.
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LText.equal(intent.getAction(), AppConstants.receiverWxLoginAuthResultAction)) {
                boolean success = intent.getBooleanExtra(AppConstants.dataBoolean, false);
                String code = intent.getStringExtra(AppConstants.dataId);
                String msg = intent.getStringExtra(AppConstants.dataString);
                if (success) {
                    if (LText.empty(code)) {
                        T.ss("授权失败，请重试");
                    } else {
                        bindWeixinCode(code);
                    }
                } else {
                    T.ss(msg);
                }
            }

        }
    };

    /**
     * A receiver callback triggers this, so a second broadcast while the first post is running
     * starts another bind.
     */
    private void bindWeixinCode(String code) {
        showProgressDialog("正在连接");
        String url = ApiUrls.bindThirdUrl;
        Params params = new Params();
        params.put("code", code);
        params.put("type", "0");
        getRequest().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject jo) throws JSONException, AutoLoginException, MException {
                ApiResult rt = null;
                if (jo != null) {
                    rt = Request.parseResult(jo);
                    if (rt.isNotError()) {
                        // optBoolean gives false when "bindOk" is missing, so such a response
                        // counts as a failed bind.
                        rt.add(0, jo.optBoolean("bindOk"));
                    }
                }
                return rt;
            }

            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
                T.ss("获取微信收钱相关信息失败");
            }

            @Override
            protected void onComplete(ApiResult rt) {
                dismissProgressDialog();
                if (Request.checkResult(rt)) {
                    if (rt.getBoolean(0)) {
                        finishWithResult();
                    } else {
                        T.ss("绑定信息失败，请重试");
                    }
                }
            }
        });
    }

    // 授权成功返回
    private void finishWithResult() {
        // The caller reads only the result code and ignores the data intent.
        setResult(100, new Intent(this, WalletWithdrawActivity.class));
        ActivityNavigator.finishActivityWithAnim(this, 3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // authReceiver is set by its field initializer and registered in onCreate, so this
        // unregisters that same registration.
        if (authReceiver != null) {
            unregisterReceiver(authReceiver);
        }
    }

    private void sortView() {
        ((MTextView) findViewById(R.id.tv_open_wx)).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so it exits with the same animation as the close
            // button. The result stays at the default cancelled code, and the withdraw screen does
            // not continue.
            ActivityNavigator.finishActivityWithAnim(this, 3);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
