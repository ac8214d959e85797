/*
 * Collects the user's written account for a report and posts it with the user, job and reason ids
 * the screen was started with. start packs the three ids into the Intent, and onCreate reads them
 * back before building the view and wiring the button to submit. submit checks the text, shows a
 * progress dialog and posts. Both callbacks close the dialog, but only a successful result closes
 * the screen.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MEditText;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

/**
 * Second step of a report: the user describes what happened, and the report with its reason goes
 * to the server.
 */
public class ReportEvidenceActivity extends BaseActivity {
    /**
     * start and onCreate share these keys, so a key renamed in one place alone would make onCreate
     * read the default 0.
     */
    private static final String EXTRA_USER_ID = "report_user_id";
    private static final String EXTRA_JOB_ID = "report_job_id";
    private static final String EXTRA_REASON = "report_reason";

    private long userId;
    private long jobId;
    private long reason;
    private MEditText contentInput;

    /**
     * The reported user, the job or expectation the report is about, and the chosen reason code.
     */
    public static void start(Activity activity, long userId, long jobId, long reason) {
        Intent intent = new Intent(activity, ReportEvidenceActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_JOB_ID, jobId);
        intent.putExtra(EXTRA_REASON, reason);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, and submit sends that 0 to the server as it is.
        userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        jobId = getIntent().getLongExtra(EXTRA_JOB_ID, 0);
        reason = getIntent().getLongExtra(EXTRA_REASON, 0);
        setContentView(R.layout.activity_report_evidence);
        setTitleWithBack(getString(R.string.string_report_title), true);
        contentInput = (MEditText) findViewById(R.id.et_content);
        MButton submitButton = (MButton) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The text is trimmed, so input of only spaces counts as empty. Null text becomes "", so
        // the check below also catches it.
        String content = contentInput.getText() == null ? "" : contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            T.ss(getString(R.string.string_report_content_empty));
            return;
        }
        // The dialog opens before the request starts, and each callback below closes it, so a
        // failure does not leave it on screen.
        showProgressDialog(getString(R.string.string_report_sending));
        String url = ApiUrls.reportUserUrl;
        Params params = new Params();
        // All three ids go out as decimal strings, for example userId 42 becomes "42".
        params.put("userId", String.valueOf(userId));
        params.put("jobId", String.valueOf(jobId));
        params.put("reason", String.valueOf(reason));
        params.put("content", content);
        getRequest().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                // A completed but unsuccessful result shows no message in this branch and leaves
                // the screen open, with the text still in place for another try.
                if (Request.isSuccess(result)) {
                    T.ss(getString(R.string.string_report_done));
                    ActivityNavigator.finishActivity(ReportEvidenceActivity.this);
                }
            }
        });
    }
}
