/*
 * A GET request to the visitor job detail URL. It carries jobId, lid, expectId and bossId. The
 * response type is GetJobDetailResponse, not a tourist-specific class.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetTouristJobDetailRequest extends BaseApiReqeust<GetJobDetailResponse> {

    @Expose
    public long jobId;

    /**
     * lid is the only String here. The three ids are longs that default to 0 when not assigned.
     */
    @Expose
    public String lid;

    @Expose
    public long expectId;
    @Expose
    public long bossId;

    public GetTouristJobDetailRequest(ResponseCallback<GetJobDetailResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.visitorJobDetailUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
