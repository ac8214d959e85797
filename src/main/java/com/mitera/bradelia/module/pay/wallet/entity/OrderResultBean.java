/*
 * parseJson fills the order fields from a JSON object; there are no other methods.
 */
package com.mitera.bradelia.module.pay.wallet.entity;

import com.mitera.bradelia.base.BaseEntity;

import org.json.JSONObject;

/**
 * A withdrawal order as the server reports it after the wallet password was checked.
 */
public class OrderResultBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public long orderId;
    /** In cents. */
    public long amount;
    public String userName;
    public String orderTime;
    public String payChannelString;
    public String statusString;

    public void parseJson(JSONObject json) {
        // With null nothing is parsed and previous values stay.
        if (json == null) {
            return;
        }
        // optLong gives 0 for a missing or non-numeric key; an amount of 1250 cents is 12.50.
        orderId = json.optLong("orderId");
        amount = json.optLong("amount");
        userName = json.optString("userName");
        orderTime = json.optString("orderTime");
        payChannelString = json.optString("payChannelString");
        statusString = json.optString("statusString");
    }
}
