/*
 * POSTs candidate feedback about a brand (brandId, text, a url and an addition) to
 * ApiUrls.geekFeedbackBrandUrl, answered by a SuccessResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekFeedbackRquest extends BaseApiReqeust<SuccessResponse> {
    @Expose public String brandId;
    @Expose public String feedback;
    /**
     * This url is a body field, unrelated to getUrl, which always returns the fixed ApiUrls
     * constant.
     */
    @Expose public String url;
    @Expose public String addition;

    public GeekFeedbackRquest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekFeedbackBrandUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
