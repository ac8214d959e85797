/*
 * GETs one page of recommended jobs for an expectation id from ApiUrls.geekRecJobListUrl, sorted
 * and filtered by the caller's values.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekF1GetJobListRequest extends BaseApiReqeust<GeekF1GetJobListResponse>{
    /**
     * sortType	fenlaingId
     24	最新
     1	距离近
     2	最新
     3	待遇最好
     */
    @Expose public long expectId;
    @Expose public int page;
    @Expose public int pageSize;
    /**
     * Takes the values listed in the comment above expectId; unset it is 0.
     */
    @Expose public int sortType;
    @Expose public String filterParams;

    /**
     * Builds the request without a callback, as when it is nested in GeekF1GetListBatchRequest.
     */
    public GeekF1GetJobListRequest() {
    }

    public GeekF1GetJobListRequest(ResponseCallback<GeekF1GetJobListResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekRecJobListUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
