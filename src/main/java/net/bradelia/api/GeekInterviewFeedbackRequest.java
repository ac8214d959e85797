/*
 * POSTs interview feedback to ApiUrls.geekInterviewFeedbackUrl and receives an
 * InterviewFeedbackResponse.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekInterviewFeedbackRequest extends BaseApiReqeust<InterviewFeedbackResponse> {

    /**
     * No body fields are declared, so this class adds no parameters of its own to the call.
     */
    public GeekInterviewFeedbackRequest(ResponseCallback<InterviewFeedbackResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekInterviewFeedbackUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
