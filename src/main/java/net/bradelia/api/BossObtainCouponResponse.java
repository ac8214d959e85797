/*
 * Coupon claim result: a ServerBlockPage, blockPage, and the receiveCouponDesc text.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.base.HttpResponse;

public class BossObtainCouponResponse extends HttpResponse {
    public ServerBlockPage blockPage;
    public String receiveCouponDesc;
}
