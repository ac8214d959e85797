/*
 * Shared coupon reply that holds the coupon beans in result.
 */
package net.bradelia.api;

import java.util.List;

import net.bradelia.api.bean.ServerCouponBean;
import net.bradelia.base.HttpResponse;

public class GetCouponResponse extends HttpResponse {

    public List<ServerCouponBean> result;

}
