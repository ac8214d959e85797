/*
 * Describes a parameterless GET to the boss coupon gift URL, typed to GetCouponPopupListResponse,
 * and can be built with or without a callback.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

public class GetCouponPopupListRequest extends BaseApiReqeust<GetCouponPopupListResponse> {

    public GetCouponPopupListRequest() {
    }

    public GetCouponPopupListRequest(ResponseCallback<GetCouponPopupListResponse> responseCallback) {
        super(responseCallback);
    }

    /**
     * The boss URL is returned for every user, since no role check is made here.
     */
    @Override
    public String getUrl() {
        return ApiUrls.bossCouponGiftUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
