/*
 * Holds one shop item, filled from a JSONObject by parseJson. Missing keys take org.json's opt
 * defaults: 0, false, and an empty string. A nested "itemSell" object is parsed into its own
 * ItemSellBean.
 */
package com.mitera.bradelia.module.main.entity;

import org.json.JSONObject;

import java.io.Serializable;

/** A paid item (prop) in the shop or in "my items". */
public class ItemBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public int itemType;
    public String itemName;
    public String itemIcon;
    public String itemNote;
    public String canUseDesc;
    public String usedDesc;
    public String priceDesc;
    public String detailUrl;
    public String useItemUrl;
    public boolean isNew;
    public ItemSellBean itemSellBean;

    public void parseJson(JSONObject json) {
        // A null object leaves every field as it was.
        if (json == null) return;
        itemType = json.optInt("itemType");
        itemName = json.optString("itemName");
        itemIcon = json.optString("itemIcon");
        itemNote = json.optString("itemNote");
        canUseDesc = json.optString("canUseDesc");
        usedDesc = json.optString("usedDesc");
        priceDesc = json.optString("priceDesc");
        detailUrl = json.optString("detailUrl");
        useItemUrl = json.optString("useItemUrl");
        isNew = json.optBoolean("isNew");
        // itemSellBean is only replaced when "itemSell" is present; without it the field keeps its
        // earlier value, null on a new bean.
        JSONObject sell = json.optJSONObject("itemSell");
        if (sell != null) {
            itemSellBean = new ItemSellBean();
            itemSellBean.parserJson(sell);
        }
    }
}
