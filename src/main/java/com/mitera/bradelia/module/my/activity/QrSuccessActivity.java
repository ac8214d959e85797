/*
 * Confirmation screen shown after a QR code scan: on creation it reads the QR id, edit type and
 * action id from the launching Intent, picks a prompt text by edit type, and at once reports the
 * scan to the server with QrCodeScanRequest. The complete button, the title back icon and the
 * hardware back key all lead to exitPage, which broadcasts a ProfileUpdatedEvent. For edit type
 * "4" the screen closes immediately; for any other value it reloads user info through
 * LoginDataLoader and closes only when onLoginResult fires.
 */
package com.mitera.bradelia.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.bus.core.EventDispatcher;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.my.event.ProfileUpdatedEvent;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.QrCodeScanRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

public class QrSuccessActivity extends BaseActivity implements View.OnClickListener, LoginDataLoader.LoginCallback {
    /**
     * Filled from Intent extras in onCreate; getStringExtra returns null for an absent extra,
     * which requestQrScan turns into an empty string for action id and edit type but not for qrId.
     */
    private String qrId = "";
    private String editType = "";
    private String actionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        qrId = intent.getStringExtra(AppConstants.qrCodeId);
        editType = intent.getStringExtra(AppConstants.editType);
        actionId = intent.getStringExtra(AppConstants.actionId);
        setContentView(R.layout.activity_qr_success);
        initViews();
        requestQrScan();
    }

    /**
     * editType "0", "3", "1", "2" and "5" each get their own prompt; any other value, including
     * "4" or a missing extra, falls back to the default prompt.
     */
    private void initViews() {

        final MTextView tvTextTip = (MTextView) findViewById(R.id.tv_text_tip);
        final MTextView tvComplete = (MTextView) findViewById(R.id.tv_complete);
        setTitleWithBack(getString(R.string.boss_web), true);
        if (LText.equal(editType, "0")) {
            tvTextTip.setText(R.string.edit_resume_qr_prompt);
        } else if (LText.equal(editType, "3")) {
            tvTextTip.setText(R.string.upload_attach_resume_qr_prompt);
        } else if (LText.equal(editType, "1")) {
            tvTextTip.setText(R.string.manage_position_qr_prompt);
        } else if (LText.equal(editType, "2")) {
            tvTextTip.setText(R.string.publish_position_qr_prompt);
        } else if (LText.equal(editType, "5")) {
            tvTextTip.setText(R.string.decorate_company_qr_prompt);
        } else {
            tvTextTip.setText(R.string.default_qr_prompt);
        }

        tvComplete.setOnClickListener(this);
        findViewById(R.id.title_iv_back).setOnClickListener(this);
    }

    /**
     * The scan is reported once per creation; success only shows a toast and failure shows the
     * server reason, and neither outcome changes what exitPage does.
     */
    private void requestQrScan() {
        QrCodeScanRequest qrCodeScanRequest = new QrCodeScanRequest(new BaseApiCallback<SuccessResponse>(){
            @Override
            public void onStart() {
                showProgressDialog(R.string.loading);
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                T.ss("扫描成功");
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason error) {
                T.ss(error.getErrReason());
            }
        });
        qrCodeScanRequest.action_id = TextUtils.isEmpty(actionId) ? "" : actionId;
        qrCodeScanRequest.editType = TextUtils.isEmpty(editType) ? "" : editType;
        qrCodeScanRequest.qrId = qrId;
        HttpExecutor.execute(qrCodeScanRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_complete:
        case R.id.title_iv_back:
            exitPage();
            break;

        default:
            break;
        }
    }

    /**
     * The back key is routed to exitPage and super.onKeyDown is not called for it, so the default
     * handling in this method is bypassed and closing is left to exitPage.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The profile event is posted first so listeners are told on both paths. The non-"4" path
     * keeps a progress dialog up while user info reloads, with this activity as the loader's
     * callback.
     */
    private void exitPage() {
        EventDispatcher.getInstance().post(new ProfileUpdatedEvent());
        if (LText.equal(editType, "4")) {
            ActivityNavigator.finishActivity(this);
        } else {
            showProgressDialog(R.string.loading);
            LoginDataLoader ldl = new LoginDataLoader();
            ldl.setCallback(this);
            ldl.loadUserInfo();
        }
    }

    /**
     * Only hides the dialog; the screen is closed in onLoginResult, which finishes whatever
     * completed or error hold.
     */
    @Override
    public void onFinish() {
        dismissProgressDialog();
    }

    @Override
    public void onLoginResult(boolean completed, String error) {
        dismissProgressDialog();
        ActivityNavigator.finishActivity(this);
    }
}
