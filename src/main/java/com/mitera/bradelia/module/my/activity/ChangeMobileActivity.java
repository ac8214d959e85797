/*
 * Two buttons drive two separate requests. Send code asks the server for an SMS code of the
 * change-mobile type for the number typed in. Submit posts the number and the code to
 * changeMobileUrl through SubmitCallback. Submit reads both fields again, so the number may differ
 * from the one the code was sent to. No progress is shown for either request.
 */
package com.mitera.bradelia.module.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.GetVerifyCodeRequest;
import net.bradelia.api.GetVerifyCodeResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * Moves the account to another mobile number: an SMS code is sent to the new number, and the
 * number with its code is sent to the server.
 */
public class ChangeMobileActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.change_mobile_title));
        titleView.setBackClickListener();
        phoneEdit = (EditText) findViewById(R.id.et_change_mobile_phone);
        codeEdit = (EditText) findViewById(R.id.et_change_mobile_code);
        findViewById(R.id.btn_change_mobile_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_change_mobile_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void sendCode() {
        // The number is trimmed first, so one made only of spaces counts as empty and is refused.
        String phone = phoneEdit.getText().toString().trim();
        if (LText.empty(phone)) {
            T.ss(getString(R.string.input_empty));
            return;
        }
        GetVerifyCodeRequest request = new GetVerifyCodeRequest(new BaseApiCallback<GetVerifyCodeResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetVerifyCodeResponse> response) {
                // On success the toast shows the request class's REQUEST_FOR_SEND_SMS_CODE
                // constant, not a server message.
                T.ss(GetVerifyCodeRequest.REQUEST_FOR_SEND_SMS_CODE);
            }

            @Override
            public void onFailed(ErrorReason reason) {
                // Whatever reason the HTTP layer reports, from the server or the network, is shown
                // as it is.
                T.ss(reason.getErrReason());
            }

            // Nothing to undo here, because no dialog or button state was changed before the
            // request.
            @Override
            public void onComplete() {
            }
        });
        request.phone = phone;
        // The type tells the server what the code is for, so a code requested here is asked for
        // with the change-mobile purpose.
        request.type = GetVerifyCodeRequest.REQUEST_TYPE_CHANGE_MOBILE;
        HttpExecutor.execute(request);
    }

    private void submit() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Both fields are required after trimming; the length and format of the number and code
        // are not checked here.
        if (LText.empty(phone) || LText.empty(code)) {
            T.ss(getString(R.string.input_empty));
            return;
        }
        Params params = new Params();
        // The server receives the keys "phone" and "phoneCode".
        params.put("phone", phone);
        params.put("phoneCode", code);
        // Posting and the handling of its result are left to SubmitCallback, which receives this
        // activity and the ids of the resume_item_save and resume_item_saved strings.
        SubmitCallback.post(this, ApiUrls.changeMobileUrl, params, R.string.resume_item_save, R.string.resume_item_saved);
    }
}
