/*
 * Holds the outcome of opening a red envelope: parseJson fills it from a JSON response, and
 * isRedEnvelopeInformationValid then checks it. parseJson builds one RedEnvelopeRecord for each
 * non-null entry of the records array, and the validity check reads the status, avatar and name
 * that parsing set.
 */
package com.mitera.bradelia.module.pay.wallet.entity;

import android.text.TextUtils;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table("OpenRedEnvelopeBean")
public class OpenRedEnvelopeBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1L;
    public int amount;
    public int status;
    public String userAvatar;
    public String userMessage;
    public String userName;
    /**
     * Starts as an empty list, so it is non-null before parsing and when the response carries no
     * records.
     */
    public List<RedEnvelopeRecord> records = new ArrayList<>();

    /**
     * Missing keys leave status and amount at 0 and the strings empty, following org.json opt*
     * defaults; a null object changes nothing.
     */
    public void parseJson(JSONObject object) {
        if (object != null) {
            status = object.optInt("status");
            userMessage = object.optString("message");
            userName = object.optString("owner_name");
            userAvatar = object.optString("owner_img");
            amount = object.optInt("amount");
            JSONArray array = object.optJSONArray("records");
            // A missing or empty array keeps the existing list instead of clearing it; only a
            // non-empty array replaces it, and null entries inside it are skipped.
            if (array != null && array.length() > 0) {
                records = new ArrayList<>();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject recordObject = array.optJSONObject(i);
                    if (recordObject != null) {
                        RedEnvelopeRecord record = new RedEnvelopeRecord();
                        record.parseJson(recordObject);
                        records.add(record);
                    }
                }
            }
        }
    }

    /**
     * Valid when the status is within 1..3 and both avatar and name are present.
     */
    public boolean isRedEnvelopeInformationValid() {
        boolean valid = false;
        // A status of 0, below 0 or above 3 fails here; for example, status 4 logs and returns
        // false without checking the avatar or the name.
        if (status > 0 && status <= 3) {
            // The avatar is tested before the name, so only the first missing field is logged.
            if (TextUtils.isEmpty(userAvatar)) {
                L.i("\u5934\u50cf\u4e0d\u5408\u6cd5");
            } else if (TextUtils.isEmpty(userName)) {
                L.i("\u59d3\u540d\u4e0d\u5408\u6cd5");
            } else {
                valid = true;
            }
        } else {
            L.i("\u72b6\u6001\u4e0d\u5408\u6cd5");
        }
        return valid;
    }
}
