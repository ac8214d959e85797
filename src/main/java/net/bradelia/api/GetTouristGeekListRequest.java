/*
 * A paged GET request to the visitor recommend expect URL, typed to GetTouristGeekListResponse.
 * The caller sets the filter string, job id, page and page size on the public fields before the
 * request is sent.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetTouristGeekListRequest extends BaseApiReqeust<GetTouristGeekListResponse> {

    @Expose
    public String filterParams;

    @Expose
    public long jobId;

    /**
     * page and pageSize are ints, so an unassigned value is 0 and is never missing.
     */
    @Expose
    public int page;

    @Expose
    public int pageSize;

    public GetTouristGeekListRequest(ResponseCallback<GetTouristGeekListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.visitorRecommendExpectUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
