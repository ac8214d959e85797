/*
 * parseJson copies seven string fields out of a JSON object, and isParamsValid reports whether
 * none of them is empty per LText.empty.
 */
package com.mitera.bradelia.module.pay.wallet.entity;

import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.util.LText;

import org.json.JSONObject;

/**
 * The parameters the server signs for a WeChat payment, handed as they are to WeChat's pay request.
 */
public class OrderParamBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String mPackage;
    public String noncestr;
    public String timeStamp;
    public String sign;

    public void parseJson(JSONObject json) {
        // A null object leaves any earlier values in place.
        if (json == null) {
            return;
        }
        // optString yields an empty string for a missing key instead of throwing.
        appId = json.optString("appid");
        partnerId = json.optString("partnerid");
        prepayId = json.optString("prepayid");
        // The key is "package", which is a Java keyword, so the field is named mPackage.
        mPackage = json.optString("package");
        noncestr = json.optString("noncestr");
        timeStamp = json.optString("timestamp");
        sign = json.optString("sign");
    }

    public boolean isParamsValid() {
        return !LText.empty(appId) && !LText.empty(partnerId) && !LText.empty(prepayId)
                && !LText.empty(mPackage) && !LText.empty(noncestr) && !LText.empty(timeStamp)
                && !LText.empty(sign);
    }
}
