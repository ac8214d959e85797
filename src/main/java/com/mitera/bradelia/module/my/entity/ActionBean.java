/*
 * Holds one button's label and link, read from the "text" and "url" keys of a JSON object.
 */
package com.mitera.bradelia.module.my.entity;

import com.mitera.bradelia.base.BaseEntityAuto;

import org.json.JSONObject;

public class ActionBean extends BaseEntityAuto {
    public String actionText;
    public String actionUrl;

    /**
     * A null object leaves both fields unchanged.
     */
    public void parseJson(JSONObject json) {
        if (json != null) {
            actionText = json.optString("text");
            actionUrl = json.optString("url");
        }
    }
}
