/*
 * POSTs a tag update for a candidate and job to ApiUrls.geekTagUpdateUrl, carrying ids,
 * statusFlag, tag, lid and securityId, with a SuccessResponse reply.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GeekInterestPostRequest extends BaseApiReqeust<SuccessResponse> {
    @Expose public long geekUid;
    @Expose public long jid;
    @Expose public long expectId;
    /**
     * statusFlag and tag are raw ints with no named values here; left unset, both stay 0.
     */
    @Expose public int statusFlag;
    @Expose public int tag;
    @Expose public String lid;
    @Expose public String securityId;

    public GeekInterestPostRequest(ResponseCallback<SuccessResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.geekTagUpdateUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
