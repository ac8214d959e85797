/*
 * Stores one entry of a red envelope's records list: the amount and the time text read from JSON.
 */
package com.mitera.bradelia.module.pay.wallet.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

import org.json.JSONObject;

@Table("RedEnvelopeRecord")
public class RedEnvelopeRecord extends BaseEntityAuto {
    private static final long serialVersionUID = -1L;
    public String addTime;
    public int amount;

    /**
     * A missing amount becomes 0 and a missing addTimeStr becomes an empty string; a null object
     * leaves both fields unchanged.
     */
    public void parseJson(JSONObject object) {
        if (object != null) {
            amount = object.optInt("amount");
            addTime = object.optString("addTimeStr");
        }
    }
}
