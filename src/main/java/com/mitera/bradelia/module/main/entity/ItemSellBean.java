/*
 * Holds one sale item's name, icon, note and type, annotated for the ItemSellBean table;
 * parserJson fills them from a JSON object.
 */
package com.mitera.bradelia.module.main.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

import org.json.JSONObject;

@Table("ItemSellBean")
public class ItemSellBean extends BaseEntityAuto {

    private static final long serialVersionUID = -1L;

    public String itemName;
    public String itemIcon;
    public String itemNote;
    public int itemType;

    public void parserJson(JSONObject json) {
        // A null object leaves the fields unchanged; otherwise absent keys overwrite them with the
        // opt defaults.
        if (json != null) {
            itemName = json.optString("itemName");
            itemIcon = json.optString("itemIcon");
            itemNote = json.optString("itemNote");
            itemType = json.optInt("itemType");
        }
    }
}
