package net.bradelia.api.bean;

import com.mitera.bradelia.module.main.entity.JobBean;

/**
 * One row of the coupon popup: a coupon for one job, or a VIP coupon without a job.
 */
public class ServerCouponPopupItemBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public JobBean job;
    public ServerCouponPriceBean price;
    public int type;

    public ServerCouponPopupItemBean(JobBean job, ServerCouponPriceBean price, int type) {
        this.job = job;
        this.price = price;
        this.type = type;
    }

    public ServerCouponPopupItemBean(ServerCouponPriceBean price, int type) {
        this(null, price, type);
    }
}
