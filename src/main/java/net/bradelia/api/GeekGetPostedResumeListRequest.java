/*
 * GETs one page of the candidate's delivered-résumé list from ApiUrls.geekDeliverListUrl as
 * GeekGetPostedResumeListResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekGetPostedResumeListRequest extends BaseApiReqeust<GeekGetPostedResumeListResponse> {
    /**
     * The only parameter; it defaults to 0 and the caller sets it for each page.
     */
    @Expose public int page;

    public GeekGetPostedResumeListRequest(ResponseCallback<GeekGetPostedResumeListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekDeliverListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
