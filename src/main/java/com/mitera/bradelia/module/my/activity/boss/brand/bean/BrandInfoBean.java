package com.mitera.bradelia.module.my.activity.boss.brand.bean;

import com.mitera.bradelia.base.BaseEntity;

import org.json.JSONObject;

/**
 * A company brand as the server describes it (the boss's brand list, the company page). Read by
 * Gson or by {@link #parserJsonObject}; the expanded state and its collapsed text belong to the
 * screen that shows the introduction.
 */
public class BrandInfoBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public long brandId;
    public String brandName;
    public String brandLogo;
    public long industry;
    public String industryName;
    public String stageName;
    public long brandScaleCode;
    public String brandScaleName;
    public String website;
    public String introduce;
    /** 2: the brand is under review. */
    public int brandStatus;
    public boolean canFocus;
    public boolean alreadyFocus;
    public boolean isDecorateComplete;
    public String lid;

    public transient boolean isExpanded;
    public transient CharSequence collapsedIntroduce;

    public void parserJsonObject(JSONObject json) {
        if (json == null) {
            return;
        }
        brandId = json.optLong("brandId");
        brandName = json.optString("brandName");
        brandLogo = json.optString("brandLogo");
        industry = json.optLong("industry");
        industryName = json.optString("industryName");
        stageName = json.optString("stageName");
        brandScaleCode = json.optLong("brandScaleCode");
        brandScaleName = json.optString("brandScaleName");
        website = json.optString("website");
        introduce = json.optString("introduce");
        brandStatus = json.optInt("brandStatus");
        canFocus = json.optBoolean("canFocus");
        alreadyFocus = json.optBoolean("alreadyFocus");
        isDecorateComplete = json.optBoolean("isDecorateComplete");
        lid = json.optString("lid");
    }
}
