package net.bradelia.api;

import net.bradelia.api.bean.ServerCouponPriceBean;
import net.bradelia.base.HttpResponse;

public class GetCouponPopupListResponse extends HttpResponse {
    public String title;
    public String subTitle;
    public ServerCouponPriceBean couponGift;
    public long[] jobIds;
    public int adDataType;

    /** adDataType 1: a hot-job coupon for the jobs in jobIds; 2: a VIP coupon. */
    public boolean isHot() {
        return adDataType == 1;
    }

    public boolean isVip() {
        return adDataType == 2;
    }
}
