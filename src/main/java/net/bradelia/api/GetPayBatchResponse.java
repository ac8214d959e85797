/*
 * Holds the pay batch results, where the boss and geek coupon lists use different keys, so any key
 * missing from the reply leaves its list null.
 */
package net.bradelia.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.bradelia.api.bean.ServerCouponBean;
import net.bradelia.base.HttpResponse;

public class GetPayBatchResponse   extends HttpResponse {

    @SerializedName("user.getPayInfo")
    public GetPayInfoResponse payInfoResponse;

    // BOSS 获取优惠券
    @SerializedName("boss.getPayCoupon")
    public List<ServerCouponBean> bossCouponResponse;

    // GEEK 获取优惠券
    @SerializedName("geek.getPayCoupon")
    public List<ServerCouponBean> geekCouponResponse;
}
