/*
 * Lists coupons with a parameterless GET parsed into GetCouponResponse, the same type that the
 * record and pay coupon requests use.
 */
package net.bradelia.api;

import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 优惠券列表
 */
public class GetCouponRequest extends BaseApiReqeust<GetCouponResponse> {

    public GetCouponRequest(ResponseCallback<GetCouponResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        // Boss users get bossCouponUrl and all others geekCouponUrl, decided each time getUrl
        // runs.
        return UserManager.isBoss() ? ApiUrls.bossCouponUrl : ApiUrls.geekCouponUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
