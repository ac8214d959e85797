/*
 * POST request carrying FAQ feedback to ApiUrls.faqFeedbackCreateUrl, answered with a generic
 * SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * FAQ反馈
 */
public class FaqFeedBackRequest extends BaseApiReqeust<SuccessResponse> {
    @Expose public String type;
    @Expose public String content;

    public FaqFeedBackRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.faqFeedbackCreateUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
