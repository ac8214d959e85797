/*
 * Defines a GET request to ApiUrls.geekJobDetailUrl for one job, which can run alone or be nested
 * inside GetJobDetailBatchRequest.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetJobDetailRequest extends BaseApiReqeust<GetJobDetailResponse> {
    /**
     * The ids are longs defaulting to 0, lid is a String defaulting to null, and needRelatedJob
     * defaults to false.
     */
    @Expose
    public long jobId;
    @Expose
    public long expectId;
    @Expose
    public long bossId;
    @Expose
    public String lid;
    @Expose
    public int sourceType;
    @Expose
    public boolean needRelatedJob;

    /**
     * Builds the request without a callback, which suits its use as a nested member of
     * GetJobDetailBatchRequest.
     */
    public GetJobDetailRequest() {
        
    }

    public GetJobDetailRequest(ResponseCallback<GetJobDetailResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekJobDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }

}
