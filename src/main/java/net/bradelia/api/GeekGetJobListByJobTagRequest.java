/*
 * GETs a page of jobs for a tag value from ApiUrls.jobTagGeekGetJobUrl, parsed as
 * GeekGetJobListByJobTagResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekGetJobListByJobTagRequest extends BaseApiReqeust<GeekGetJobListByJobTagResponse> {
    /**
     * Both ints are exposed and default to 0; this class defines no allowed tag values, unlike the
     * 15 and 16 noted on GeekGetBossTagRequest.
     */
    @Expose public int tag;
    @Expose public int page;

    public GeekGetJobListByJobTagRequest(ResponseCallback<GeekGetJobListByJobTagResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.jobTagGeekGetJobUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
