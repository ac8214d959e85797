/*
 * Asks the server whether the resume sent by email has arrived, using the emailResumeId passed in
 * under AppConstants.dataLong. Each tap of the reply button logs an analytics event and sends an
 * UploadViaEmailResultRequest, and the status and dialog in the response drive handleUploadResult.
 * Status 4 refreshes the resume, sets RESULT_OK and finishes at once. Status 3 does the same, but
 * only after the dialog's button is pressed. Any other status only shows the server's dialog and
 * leaves the user here to query again.
 */
package com.mitera.bradelia.module.my.activity.geek.resume;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.my.activity.geek.helper.ResumeRefresher;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.UploadViaEmailResultRequest;
import net.bradelia.api.UploadViaEmailResultResponse;
import net.bradelia.api.bean.ServerButtonBean;
import net.bradelia.api.bean.ServerDialogBean;
import net.bradelia.base.BaseApiCallback;

public class EmailUploadAttachmentResumeReplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Falls back to 0 when the extra is missing, and that 0 is still sent as the id.
     */
    private long emailResumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailResumeId = getIntent().getLongExtra(AppConstants.dataLong, 0l);

        setContentView(R.layout.activity_email_upload_attachment_resume_reply);

        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setupBackAction();
        titleView.setupDefaultStyle();

        findViewById(R.id.btn_reply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reply:
                Analytics.create().setAction("resume-upload-email-reply").send();
                queryUploadResult();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog while the query runs and closes it in onComplete; a failure reason
     * is passed to T.ss and leaves the screen as it was.
     */
    private void queryUploadResult() {
        UploadViaEmailResultRequest request = new UploadViaEmailResultRequest(
                new BaseApiCallback<UploadViaEmailResultResponse>() {
                    @Override
                    public void onStart() {
                        showProgressDialog(R.string.loading);
                    }

                    @Override
                    public void onSuccess(HttpResponse2<UploadViaEmailResultResponse> response) {
                        UploadViaEmailResultResponse data = response.data;
                        // A response without data ends the query with no message and no
                        // navigation.
                        if (data != null) {
                            handleUploadResult(data.dialog, data.status);
                        }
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
        request.emailResumeId = emailResumeId;
        HttpExecutor.execute(request);
    }

    private void handleUploadResult(ServerDialogBean dialog, final int status) {
        if (status == 4) {
            new ResumeRefresher(this).refresh();
            // RESULT_OK is what makes EmailUploadAttachmentResumeActivity finish too, through its
            // onActivityResult.
            setResult(Activity.RESULT_OK);
            ActivityNavigator.finishActivity(this);
        } else {
            // With no dialog, or no first button, a status other than 4 gives the user no feedback
            // at all.
            if (dialog == null)
                return;

            // Only the first entry of buttonList is used, and its text labels the dialog's single
            // button.
            ServerButtonBean button = LList.getElement(dialog.buttonList, 0);
            if (button == null)
                return;

            new CommonDialog.Builder(this).setSingleButton().setTitle(dialog.title).setContent(dialog.content)
                    .setPositiveAction(button.text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status is captured as final so this handler can test it; for any
                            // status other than 3, tapping the button does not finish the screen
                            // or set a result.
                            if (status == 3) {
                                new ResumeRefresher(EmailUploadAttachmentResumeReplyActivity.this).refresh();
                                setResult(Activity.RESULT_OK);
                                ActivityNavigator.finishActivity(EmailUploadAttachmentResumeReplyActivity.this);
                            }
                        }
                    }).build().show();
        }
    }
}
