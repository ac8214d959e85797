/*
 * Tells the user that withdrawal is frozen and offers two actions. One submits a fixed feedback
 * request asking to unfreeze, and the other returns to the balance. On creation, a warning dialog
 * is shown once per account when the intent flags the freeze. A preference keyed by the user's uid
 * remembers that it was shown. Leaving through the title done button or the balance button sends a
 * wallet-refresh broadcast before finishing.
 */
package com.mitera.bradelia.module.pay.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpResponse2;
import com.lordera.http.HttpExecutor;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.FaqFeedBackRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

/** 响应提现冻结界面
 */
public class WalletFreezeWithdrawActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_freeze_withdraw);
        setTitleWithButton("温馨提示", false, R.mipmap.ic_action_done, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRefreshBroadcast();
                ActivityNavigator.finishActivity(WalletFreezeWithdrawActivity.this);
            }
        });
        initViews();
        showFreezeWarning();
    }

    private void initViews() {
        findViewById(R.id.tv_ask_secretary).setOnClickListener(this);
        findViewById(R.id.tv_watch_balance).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_secretary:
                submitFeedback();
                break;
            case R.id.tv_watch_balance:
                sendRefreshBroadcast();
                ActivityNavigator.finishActivity(WalletFreezeWithdrawActivity.this);
                break;
        }
    }

    private void submitFeedback() {
        showProgressDialog("正在提交");
        // The progress dialog opened above is dismissed in onComplete. onSuccess and onFailed only
        // show a toast.
        FaqFeedBackRequest request = new FaqFeedBackRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> result) {
                T.ss("收到，小秘书将尽快回复，请耐心等待");
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason error) {
                T.ss("提交失败：" + error.getErrReason());
            }
        });
        // The feedback type and message text are fixed, so every submission sends the same
        // request.
        request.type = "3";
        request.content = "#申请解冻# 请帮助我恢复提现资格。我愿意配合Boss直聘做人工身份验证。谢谢。";
        HttpExecutor.execute(request);
    }

    private void sendRefreshBroadcast() {
        // The wallet-refresh broadcast carries data int 3 in this screen, while the post-withdraw
        // screen sends it with no extra.
        Intent intent = new Intent(AppConstants.receiverRefreshWalletAmount);
        intent.putExtra(AppConstants.dataInt, 3);
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press sends the broadcast, not only back, and the default key handling still
        // runs afterwards.
        sendRefreshBroadcast();
        return super.onKeyDown(keyCode, event);
    }

    private void showFreezeWarning() {
        long uid = UserManager.getUid();
        boolean isFreeze = getIntent().getBooleanExtra(AppConstants.dataBoolean, false);
        // The preference key is the dialog constant with the uid appended. For example, uid 42
        // gives the constant followed by "42", so each account on the device has its own flag.
        boolean isShow = SP.get().getBoolean(AppConstants.freezeNotifyDialog + uid, false);
        if (isFreeze && !isShow) {
            new CommonDialog.Builder(this)
                    .setSimpleType()
                    .setTitleRes(R.string.warm_prompt)
                    .setMessage((CharSequence) "密码已输入5次,为了保障资金安全,您的提现资格已冻结")
                    .setConfirmTextRes(R.string.string_ok)
                    .create().show();
            // The flag is stored right after showing the dialog, so it appears at most once per
            // account for as long as the flag stays stored.
            SP.get().putBoolean(AppConstants.freezeNotifyDialog + uid, true);
        }
    }
}
