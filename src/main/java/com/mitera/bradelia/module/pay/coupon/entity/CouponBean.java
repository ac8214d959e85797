/*
 * Stores one coupon as an entity in the CouponBean table and fills it from a server JSON object
 * whose keys differ from the field names.
 */
package com.mitera.bradelia.module.pay.coupon.entity;

import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Table;

import org.json.JSONObject;

@Table("CouponBean")
public class CouponBean extends BaseEntity {

    private static final long serialVersionUID = -1L;

    /**
     * Tag
     */
    public int couponStatus;
    /**
     * CouponIcon
     */
    public String couponIconUrl;
    /**
     * CouponName
     */
    public String couponName;
    /**
     * CouponType
     */
    public int couponType;
    /**
     * AmountDesc（价格）
     */
    public int couponPrice;
    /**
     * LimitAmountDesc
     */
    public String couponUsingCondition;
    /**
     * LimitItemDesc
     */
    public String couponUsingRestriction;
    /**
     * TimeDesc
     */
    public String couponAvailablePeriod;
    /**
     * 卡券的付款类型（CouponPriceType）
     */
    public int couponPayType;

    /**
     * Copies each server key into its field and puts userCouponId into the inherited id. A null
     * object leaves the bean unchanged. Missing keys become 0 for numbers and an empty string for
     * text, following org.json's opt methods.
     */
    public void parseJson(JSONObject object) {
        if (object != null) {
            this.id = object.optLong("userCouponId");
            this.couponIconUrl = object.optString("couponIcon");
            this.couponName = object.optString("couponName");
            this.couponType = object.optInt("couponType");
            this.couponPrice = object.optInt("amountDesc");
            this.couponUsingCondition = object.optString("limitAmountDesc");
            this.couponUsingRestriction = object.optString("limitItemDesc");
            this.couponAvailablePeriod = object.optString("timeDesc");
            this.couponStatus = object.optInt("tag");
            this.couponPayType = object.optInt("couponPriceType");
        }
    }
}
