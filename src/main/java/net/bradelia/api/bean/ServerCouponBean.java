/*
 * Holds one coupon row. Note that offAmountDesc and amountDesc are ints while limitAmountDesc is a
 * String.
 */
package net.bradelia.api.bean;

public class ServerCouponBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public long userCouponId;
    public int offAmountDesc;
    public String couponIcon;
    public String couponName;
    public int amountDesc;
    public String limitAmountDesc;
    public String limitItemDesc;
    public String timeDesc;
    public int couponType;
    public int tag;
}
