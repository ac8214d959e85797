/*
 * A paged GET request to the visitor recommend job URL, typed to GetTouristJobListResponse. The
 * caller fills in expectId, the filter string, page and pageSize after construction.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetTouristJobListRequest extends BaseApiReqeust<GetTouristJobListResponse> {

    @Expose
    public long expectId;

    @Expose
    public String filterParams;

    /**
     * An unassigned page or pageSize stays 0, because both are primitive ints.
     */
    @Expose
    public int page;

    @Expose
    public int pageSize;

    public GetTouristJobListRequest (ResponseCallback<GetTouristJobListResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.visitorRecommendJobUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
