/*
 * A GET request to the share timeline URL, typed to GetShareTimelineResponse. It has the same five
 * exposed string fields as GetShareAppMessageRequest, and only the URL differs.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetShareTimelineRequest extends BaseApiReqeust<GetShareTimelineResponse> {
    /**
     * These ids are Strings, so a field that is not assigned stays null; no default or check is
     * applied in this class.
     */
    @Expose
    public String geekId;
    @Expose
    public String securityId;
    @Expose
    public String jobId;
    @Expose
    public String expectId;
    @Expose
    public String sourceType;

    public GetShareTimelineRequest(ResponseCallback<GetShareTimelineResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.shareTimelineUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
