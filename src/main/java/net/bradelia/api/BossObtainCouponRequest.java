/*
 * POSTs a coupon claim to ApiUrls.bossReceiveCouponUrl for couponGiftId and jobId, with the int
 * type as a further field. The reply, BossObtainCouponResponse, holds a blockPage and a
 * receiveCouponDesc text.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.mitera.bradelia.config.ApiUrls;

import net.bradelia.base.BaseApiReqeust;

/**
 * 老板领取优惠券
 */
public class BossObtainCouponRequest extends BaseApiReqeust<BossObtainCouponResponse> {
    @Expose
    public long couponGiftId;
    @Expose
    public long jobId;
    @Expose
    public int type;

    public BossObtainCouponRequest() {
    }

    public BossObtainCouponRequest(ResponseCallback<BossObtainCouponResponse> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return ApiUrls.bossReceiveCouponUrl;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
