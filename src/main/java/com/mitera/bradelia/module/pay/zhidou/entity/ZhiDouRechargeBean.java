/*
 * Holds one recharge package, stored in the ZhiDouRechargeBean table, whose fields parseJson fills
 * from a server JSON object.
 */
package com.mitera.bradelia.module.pay.zhidou.entity;

import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Table;

import org.json.JSONObject;

@Table("ZhiDouRechargeBean")
public class ZhiDouRechargeBean extends BaseEntity {
    private static final long serialVersionUID = -1L;

    public String itemImage;
    public int itemRechargeCount;        // 充值职豆数量
    public int itemBonusCount;           // 赠送职豆数量
    public int price;
    public int tag;

    /**
     * A null json leaves every field unchanged. Missing keys fall back to the org.json opt
     * defaults: 0 for the numbers and an empty string for picUrl. The package id goes into the
     * inherited id field.
     */
    public void parseJson(JSONObject json) {
        if (json != null) {
            id = json.optLong("beanPackageId");
            itemImage = json.optString("picUrl");
            itemRechargeCount = json.optInt("beanCount");
            itemBonusCount = json.optInt("giftCount");
            price = json.optInt("amount");
            tag = json.optInt("tag");
        }
    }

}
