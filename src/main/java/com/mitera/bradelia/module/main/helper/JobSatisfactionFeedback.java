/*
 * Submits a satisfaction rating for one job and keeps a progress dialog up while the request runs.
 * The four public methods differ only in the status they send (1, 2 or 3) and in whether they pass
 * labels and notes. All of them go through submitFeedback, which fills a
 * JobSatisfactionFeedbackRequest and hands it to HttpExecutor.
 */
package com.mitera.bradelia.module.main.helper;

import android.text.TextUtils;

import com.mitera.bradelia.common.ProgressView;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.JobSatisfactionFeedbackRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * 职位满意度反馈
 */
public class JobSatisfactionFeedback {
    private ProgressView progressHost;
    private long jobId;

    public JobSatisfactionFeedback(ProgressView progressHost, long jobId) {
        this.progressHost = progressHost;
        this.jobId = jobId;
    }

    public void submit(final FeedbackCallback callback) {
        // Sends status 1 with no labels or notes.
        submitFeedback(1, "", "", callback);
    }

    public void submitWithLabels(String labels, String notes, FeedbackCallback callback) {
        submitFeedback(1, labels, notes, callback);
    }

    public void submitSecondStatus(String labels, String notes, FeedbackCallback callback) {
        submitFeedback(2, labels, notes, callback);
    }

    public void submitThirdStatus(String labels, String notes, FeedbackCallback callback) {
        submitFeedback(3, labels, notes, callback);
    }

    private void submitFeedback(int status, String labels, String notes, final FeedbackCallback callback) {
        // onStart shows the dialog and onComplete dismisses it. The caller is notified only on
        // success; a failure just shows the error text as a toast.
        JobSatisfactionFeedbackRequest jobSatisfactionFeedbackRequest = new JobSatisfactionFeedbackRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onStart() {
                progressHost.showProgressDialog("正在加载中");
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                if (callback != null) {
                    callback.onSubmitted();
                }
            }

            @Override
            public void onComplete() {
                progressHost.dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        jobSatisfactionFeedbackRequest.jobId = jobId;
        jobSatisfactionFeedbackRequest.status = status;
        // Null or empty labels and notes are sent as empty strings.
        jobSatisfactionFeedbackRequest.labels = TextUtils.isEmpty(labels) ? "" : labels;
        jobSatisfactionFeedbackRequest.notes = TextUtils.isEmpty(notes) ? "" : notes;
        HttpExecutor.execute(jobSatisfactionFeedbackRequest);
    }

    /**
     * Implemented by callers that need to act after the server accepts the feedback.
     */
    public interface FeedbackCallback {
        void onSubmitted();
    }

}
