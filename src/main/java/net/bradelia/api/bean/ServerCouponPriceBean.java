/*
 * Coupon gift entry: ID, name, amount with unit, and expiry text.
 */
package net.bradelia.api.bean;

public class ServerCouponPriceBean extends BaseServerBean {
    public int couponGiftId;
    public String couponName;
    public String amountDesc;
    public String amountUnit;
    public String expireDesc;
}
