/*
 * Holds the payment info result: the pay item, a url, needAmount, beanCount and the user's coupon,
 * which stays null when absent.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerCouponBean;
import net.bradelia.api.bean.ServerPayItemBean;
import net.bradelia.base.HttpResponse;

public class GetPayInfoResponse extends HttpResponse {
    public ServerPayItemBean item;
    public String url;
    public int needAmount;
    public int beanCount;
    public ServerCouponBean userCoupon;
}
