/*
 * Combines a GetPayInfoRequest and a GetCouponPayRequest into one GET to ApiUrls.batchRunUrl, and
 * both results come back together in a GetPayBatchResponse.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseBatchApiRequest;

public class GetPayBatchRequest extends BaseBatchApiRequest<GetPayBatchResponse> {

    @Expose
    public GetPayInfoRequest payInfoRequest;
    /**
     * The coupon request is assigned next to payInfoRequest so that both run in the same batch
     * call.
     */
    @Expose
    public GetCouponPayRequest couponRequest;

    public GetPayBatchRequest(ResponseCallback<GetPayBatchResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.batchRunUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
