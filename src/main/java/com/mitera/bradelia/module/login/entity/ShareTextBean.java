/*
 * Holds the share texts and fills them from a JSON object with optString, so a missing key becomes
 * an empty string.
 */
package com.mitera.bradelia.module.login.entity;

import org.json.JSONObject;

import java.io.Serializable;

/** Texts for sharing a job or a resume to WeChat and SMS. */
public class ShareTextBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String wxTitle;
    public String wxDesc;
    public String smsTitle;

    public void parseJson(JSONObject json) {
        if (json == null) return;
        wxTitle = json.optString("wxTitle");
        wxDesc = json.optString("wxDesc");
        smsTitle = json.optString("smsTitle");
    }

    /**
     * Always returns a new bean; a null json gives one whose texts are all null.
     */
    public static ShareTextBean updateShareText(JSONObject json) {
        ShareTextBean bean = new ShareTextBean();
        bean.parseJson(json);
        return bean;
    }
}
