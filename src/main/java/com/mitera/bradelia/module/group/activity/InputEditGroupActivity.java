/*
 * Shows one text box set up from an InputActionBean and returns the trimmed text to the caller as
 * an activity result. startForResult packs the bean into the intent, and onCreate applies its
 * title, hint, starting text, editability and length limit. The save button checks for empty text.
 * It then finishes at once, or for request type 107 it first posts the text to the server and
 * finishes only when that call succeeds.
 */
package com.mitera.bradelia.module.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.ResultStringResponse;
import net.bradelia.api.SaveReplayRequest;
import net.bradelia.base.BaseApiCallback;

import java.io.Serializable;

/**
 * Edits one text, as InputActionBean describes, and hands it back under AppConstants.dataString.
 */
public class InputEditGroupActivity extends BaseActivity implements View.OnClickListener {

    private InputActionBean bean;
    private EditText inputView;

    /**
     * These settings travel through the intent as a Serializable. Fields the caller leaves unset
     * keep Java defaults, so canEdit is false, canSaveEmpty is false and maxLength is 0.
     */
    public static class InputActionBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean canEdit;
        public boolean canSaveEmpty;
        public int maxLength;
        public String title;
        public String defHintText;
        public String defInputText;
        public int replayMethod;
        public long replayReasonType;
        public int requestType;
    }

    public static void startForResult(Activity activity, InputActionBean bean, int requestCode) {
        Intent intent = new Intent(activity, InputEditGroupActivity.class);
        intent.putExtra(AppConstants.dataEntity, bean);
        ActivityNavigator.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (InputActionBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        // Without a bean a default one is used, so the screen opens with an empty, disabled field
        // and no title instead of failing on null.
        if (bean == null) bean = new InputActionBean();
        setContentView(R.layout.activity_input_edit_group);
        setTitleWithBack(bean.title, true);
        inputView = (EditText) findViewById(R.id.et_input);
        inputView.setHint(bean.defHintText);
        inputView.setText(bean.defInputText);
        inputView.setEnabled(bean.canEdit);
        // A maxLength of 0 or less leaves the field without a limit; with 20, input stops after 20
        // characters.
        if (bean.maxLength > 0) inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bean.maxLength)});
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Leading and trailing spaces are dropped, so input made only of spaces counts as empty.
        String text = inputView.getText().toString().trim();
        if (text.isEmpty() && !bean.canSaveEmpty) {
            T.ss(R.string.input_edit_empty);
            return;
        }
        // Any other request type returns the text without a server call.
        if (bean.requestType == 107) {
            saveUnfitReply(text);
            return;
        }
        finishWith(text);
    }

    private void finishWith(String text) {
        Intent data = new Intent();
        data.putExtra(AppConstants.dataString, text);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Request type 107: a boss's automatic reply to unfit contacts (UnfitSettingActivity), saved
     * before it is handed back; replayMethod 1 is the one reply for every reason.
     */
    private void saveUnfitReply(final String text) {
        // On success the text is returned and the screen closes. On failure the server's reason is
        // shown and the user stays on the screen to try again. The progress dialog opened in
        // onStart is dismissed in onComplete.
        SaveReplayRequest request = new SaveReplayRequest(new BaseApiCallback<ResultStringResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("提交中");
            }

            @Override
            public void onSuccess(HttpResponse2<ResultStringResponse> response) {
                finishWith(text);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        // Only replayMethod 1 maps to uniformReply 1; 0, 2 or any other value sends 0.
        request.uniformReply = bean.replayMethod == 1 ? 1 : 0;
        request.reasonType = bean.replayReasonType;
        request.content = text;
        HttpExecutor.execute(request);
    }
}
