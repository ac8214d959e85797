/*
 * Collects an email address, checks its format when the next button is tapped, and sends it to the
 * server in an UploadViaEmailRequest. A text watcher keeps the stored address and the next
 * button's visibility in step with the trimmed input, and onClick reads that stored value. When a
 * successful response carries data, it opens EmailUploadAttachmentResumeReplyActivity with the
 * returned emailResumeId under request code 0. When that screen comes back with RESULT_OK, this
 * activity finishes as well, so both screens close together.
 */
package com.mitera.bradelia.module.my.activity.geek.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.UploadViaEmailRequest;
import net.bradelia.api.UploadViaEmailResponse;
import net.bradelia.base.BaseApiCallback;

public class EmailUploadAttachmentResumeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the trimmed text last seen by the watcher; it starts empty, so a tap does nothing
     * until the user types something that is not blank.
     */
    private String email = "";

    private MTextView wrongFormatView;
    private MTextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_email_upload_attachment_resume);

        initViews();
    }

    private void initViews() {
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setupBackAction();
        titleView.setupDefaultStyle();

        MEditText mEditText = (MEditText) findViewById(R.id.et_input);
        wrongFormatView = (MTextView) findViewById(R.id.tv_email_wrong_format);
        nextButton = (MTextView) findViewById(R.id.tv_next_action);
        nextButton.setOnClickListener(this);

        // Only afterTextChanged acts, once per edit; the other two callbacks are left empty.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String checkString = s.toString().trim();
                    if (TextUtils.isEmpty(checkString)) {
                        nextButton.setVisibility(View.GONE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                    // The address is updated even when blank, so clearing the field also clears
                    // the stored value that onClick checks.
                    email = checkString;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_action:
                // A hidden button or an empty stored value ends the click here, with no request
                // sent and no format hint shown.
                if (nextButton.getVisibility() != View.GONE
                        && !TextUtils.isEmpty(email)) {
                    // Only an address that passes LText.isEmail is sent; otherwise the format hint
                    // appears and stays until a later valid tap hides it.
                    if (LText.isEmail(email)) {
                        // The analytics event carries the entered address as parameter "p" and is
                        // sent before the request starts.
                        Analytics.create().setAction("resume-upload-email-next").addParam("p", email).send();
                        wrongFormatView.setVisibility(View.GONE);
                        submitEmail();
                    } else {
                        wrongFormatView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the callback when the request is built, then sets the address before executing it;
     * the progress dialog opens in onStart and closes in onComplete, and any failure reason is
     * passed to T.ss.
     */
    private void submitEmail() {
        UploadViaEmailRequest request = new UploadViaEmailRequest(
                new BaseApiCallback<UploadViaEmailResponse>() {
                    @Override
                    public void onStart() {
                        showProgressDialog(R.string.loading);
                    }

                    @Override
                    public void onSuccess(HttpResponse2<UploadViaEmailResponse> response) {
                        UploadViaEmailResponse data = response.data;
                        // If the response has no data, nothing navigates and the user stays on
                        // this screen.
                        if (data != null) {
                            Intent intent = new Intent(EmailUploadAttachmentResumeActivity.this,
                                    EmailUploadAttachmentResumeReplyActivity.class);
                            intent.putExtra(AppConstants.dataLong, data.emailResumeId);
                            // Request code 0 is the only code onActivityResult acts on.
                            ActivityNavigator.startActivityForResult(EmailUploadAttachmentResumeActivity.this,
                                    intent, 0);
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
        request.email = email;
        HttpExecutor.execute(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 closes this screen; any other result leaves it open,
        // so the user can enter another address.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ActivityNavigator.finishActivity(this);
                    break;
                default:
                    break;
            }
        }
    }
}
