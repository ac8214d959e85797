/*
 * Holds one card of the job search list, filled field by field from the server's JSON by
 * parseJson. Several JSON keys differ from the names of the fields they land in. As a
 * DisableableItem it reports itself as never disabled.
 */
package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.zalsara.lbase.orm.db.annotation.Table;

import org.json.JSONObject;

/**
 * 搜索列表后端返回的数据结构(职位列表数据结构)
 */
@Table("SearchPositionBean")
public class SearchPositionBean extends BaseEntityAuto implements DisableableItem {

    private static final long serialVersionUID = -1L;
    public long jobId;
    public long userId;                     //boss id
    public String lid;                      //曝光埋点
    public String positionName;
    public int lowSalary;
    public int highSalary;
    public String company;
    public String locationName;
    public String areaDistrict;
    public String areaBusinessName;
    public String workYear;
    public String degreeName;
    public String avatarUrl;                //boss头像
    public String bossUserName;
    public String bossTitle;
    public int certification;               //boss认证类型
    public int tag;                         //5: chatted already

    /**
     * Fills fields from one position card. A null object returns early and leaves every field as
     * it was.
     */
    public void parseJson(JSONObject jsonObject) {
        if (null == jsonObject) return;
        // Missing keys don't fail, because org.json's opt methods fall back: optLong and optInt
        // yield 0, and optString yields an empty string. So a card without jobId ends up with
        // jobId 0.
        jobId = jsonObject.optLong("jobId");
        // The server's bossId goes into userId.
        userId = jsonObject.optLong("bossId");
        lid = jsonObject.optString("lid");
        positionName = jsonObject.optString("positionName");
        lowSalary = jsonObject.optInt("lowSalary");
        highSalary = jsonObject.optInt("highSalary");
        // From here on, key names and field names differ: brandName fills company, experienceName
        // fills workYear, headUrl fills avatarUrl, and bossName fills bossUserName.
        company = jsonObject.optString("brandName");
        locationName = jsonObject.optString("locationName");
        areaDistrict = jsonObject.optString("areaDistrict");
        areaBusinessName = jsonObject.optString("areaBusinessName");
        workYear = jsonObject.optString("experienceName");
        degreeName = jsonObject.optString("degreeName");
        avatarUrl = jsonObject.optString("headUrl");
        bossUserName = jsonObject.optString("bossName");
        bossTitle = jsonObject.optString("bossTitle");
        certification = jsonObject.optInt("certification");
        tag = jsonObject.optInt("tag");
    }

    @Override
    public boolean isDisabled() {
        // This is a constant false, so wherever DisableableItem is checked, every search card
        // counts as enabled.
        return false;
    }
}
