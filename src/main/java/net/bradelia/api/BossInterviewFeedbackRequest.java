/*
 * POST to ApiUrls.bossInterviewFeedbackUrl that declares no @Expose fields of its own. The reply
 * is read as InterviewFeedbackResponse, which holds a status code and its text.
 */
package net.bradelia.api;

import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板评价面试
 */
public class BossInterviewFeedbackRequest extends BaseApiReqeust<InterviewFeedbackResponse> {

    public BossInterviewFeedbackRequest() {
    }

    public BossInterviewFeedbackRequest(ResponseCallback<InterviewFeedbackResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossInterviewFeedbackUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
