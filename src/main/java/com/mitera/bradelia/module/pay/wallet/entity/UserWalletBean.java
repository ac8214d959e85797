package com.mitera.bradelia.module.pay.wallet.entity;

import com.mitera.bradelia.base.BaseEntity;

import org.json.JSONObject;

/**
 * The user's wallet: balance in cents, whether a wallet password is set and WeChat is bound for
 * withdrawals, its status (1: frozen) and the help page.
 */
public class UserWalletBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public int balance;
    public boolean hasPassword;
    public boolean hasBindWechat;
    public int status;
    public String faqUrl;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        balance = json.optInt("balance");
        hasPassword = json.optBoolean("hasPassword");
        hasBindWechat = json.optBoolean("hasBindWechat");
        status = json.optInt("status");
        faqUrl = json.optString("faqUrl");
    }
}
