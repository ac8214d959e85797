/*
 * POSTs a feedback event for the detail panel to ApiUrls.geekInfoRightFeedbackUrl, carrying jobId,
 * usedId, flag and lid, with a SuccessResponse reply.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 牛人详情右屏 点红点
 */
public class GeekCallEnvelopeFeedbackRequest extends BaseApiReqeust<SuccessResponse> {
    @Expose public long jobId;
    @Expose public long usedId;
    /**
     * flag is an int with no named constants here, so callers must pass the values the endpoint
     * expects; unset it is 0.
     */
    @Expose public int flag;
    @Expose public String lid;

    public GeekCallEnvelopeFeedbackRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekInfoRightFeedbackUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
