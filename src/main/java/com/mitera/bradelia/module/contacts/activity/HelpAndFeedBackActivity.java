/*
 * Reuses ChatNewActivity for the customer service chat. It fixes the friend id in the intent
 * before the parent reads it. After the parent's loadData, it hides the phone, WeChat and
 * interview buttons and shows a feedback box. The box's text, trimmed and non-empty, is sent as a
 * type 1 FaqFeedBackRequest, with a progress dialog shown during the request.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.FaqFeedBackRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * Help and feedback: the chat with the customer service account (899), and a box to send written
 * feedback.
 */
public class HelpAndFeedBackActivity extends ChatNewActivity {

    /**
     * The customer service account; Long.MAX_VALUE, which the links use too, stands for it.
     */
    private static final long SERVICE_ID = 899L;

    /**
     * mainTab 1 opens on the service chat, 0 on the feedback box.
     */
    public static void start(Context context, int mainTab) {
        Intent intent = new Intent(context, HelpAndFeedBackActivity.class);
        intent.putExtra(AppConstants.dataId, SERVICE_ID);
        intent.putExtra(AppConstants.dataInt, mainTab);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // A missing id falls back to the service account.
        long friendId = getIntent().getLongExtra(AppConstants.dataId, SERVICE_ID);
        if (friendId == Long.MAX_VALUE || friendId <= 0) {
            // The id is rewritten in the intent itself, because super.parseArguments reads dataId
            // from there and finishes on any id that is not positive.
            getIntent().putExtra(AppConstants.dataId, SERVICE_ID);
        }
        super.parseArguments(savedInstanceState);
    }

    @Override
    public void loadData() {
        // The parent sets up every button first, so the hiding below has to come after this call.
        super.loadData();
        findViewById(R.id.btn_exchange_phone).setVisibility(View.GONE);
        findViewById(R.id.btn_exchange_wechat).setVisibility(View.GONE);
        findViewById(R.id.btn_interview).setVisibility(View.GONE);
        findViewById(R.id.ll_feedback).setVisibility(View.VISIBLE);
        final EditText feedbackView = (EditText) findViewById(R.id.et_feedback);
        // Without the extra the tab is 1, the service chat; only 0 focuses the feedback box.
        if (getIntent().getIntExtra(AppConstants.dataInt, 1) == 0) feedbackView.requestFocus();
        findViewById(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = feedbackView.getText().toString().trim();
                if (content.isEmpty()) {
                    T.ss(R.string.feedback_empty);
                    return;
                }
                submitFeedback(content, feedbackView);
            }
        });
    }

    private void submitFeedback(String content, final EditText feedbackView) {
        // The dialog is dismissed in onComplete; a success also clears the box and shows a
        // confirmation toast.
        showProgressDialog("正在提交");
        FaqFeedBackRequest request = new FaqFeedBackRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> result) {
                feedbackView.setText("");
                T.ss(R.string.feedback_sent);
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
        // Type 1 is general feedback (3 is the wallet's unfreeze request).
        request.type = "1";
        request.content = content;
        HttpExecutor.execute(request);
    }
}
