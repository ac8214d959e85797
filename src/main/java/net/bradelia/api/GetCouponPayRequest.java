/*
 * Asks which coupons apply to a payment through a GET that sends bean count, business, category
 * and item id. The URL differs for boss and geek users.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;

import net.bradelia.base.BaseApiReqeust;

/**
 * 支付使用的优惠券
 */
public class GetCouponPayRequest extends BaseApiReqeust<GetCouponResponse> {
    @Expose
    public int beanCount;
    @Expose
    public int business;
    @Expose
    public int category;
    @Expose
    public long itemId;

    /**
     * Leaves the callback unset; the other constructor hands one to the base class.
     */
    public GetCouponPayRequest() {
    }

    public GetCouponPayRequest(ResponseCallback<GetCouponResponse> responseCallback) {
        super(responseCallback);
    }

    @Override
    public String getUrl() {
        // The role is checked on every call, so a geek at send time gets geekPayCouponUrl and a
        // boss gets bossPayCouponUrl.
        return UserManager.isBoss() ? ApiUrls.bossPayCouponUrl : ApiUrls.geekPayCouponUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
