/*
 * Defines a GET request to ApiUrls.payInfoUrl for one payable item, which can run alone or be
 * nested in GetPayBatchRequest.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetPayInfoRequest extends BaseApiReqeust<GetPayInfoResponse> {
    @Expose
    public int category;
    @Expose
    public long categoryId;
    @Expose
    public String url;
    /**
     * useCoupon is an int rather than a boolean, and userCouponId is a long that stays 0 unless
     * set.
     */
    @Expose
    public int useCoupon;
    @Expose
    public long userCouponId;
    @Expose
    public String extraData;

    /**
     * Builds the request without a callback, which suits its use as the payInfoRequest member of
     * GetPayBatchRequest.
     */
    public GetPayInfoRequest() {
    }

    public GetPayInfoRequest(ResponseCallback<GetPayInfoResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.payInfoUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
