/*
 * Holds one geek card from a search result, which the boss-role branch of SearchPrimaryBean
 * builds. parseJson reads three nested text objects: name, description, and position or major.
 * Each object gives a display string plus an optional list of AutoCompleteIndexBean highlights,
 * built by the same loop. The remaining fields are flat reads, and several JSON keys differ from
 * the field names. Unlike the brand and boss cards, this class does not implement DisableableItem.
 */
package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索列表后端返回的数据结构(牛人数据结构)
 */
@Table("SearchGeekBean")
public class SearchGeekBean extends BaseEntityAuto {

    private static final long serialVersionUID = -1L;
    public long userId;
    public List<AutoCompleteIndexBean> nameHighlightIndex;
    public long expectId;
    public String geekName;
    public String avatarUrl;                        //牛人头像
    public String locationName;                     //城市
    public String workYear;                         //工作经验
    public String salary;                           //薪资
    public int headImg;
    public List<AutoCompleteIndexBean> descHighlightIndex;
    public String degreeName;                       //学历
    public String geekDesc;
    public List<AutoCompleteIndexBean> positionHighlightIndex;
    public String positionOrMajor;

    public int gender;                              //性别
    public int tag;
    public String lid;
    public String secretUid;        //加密uid

    /**
     * Null input returns early with every field at its default. Otherwise, absent numbers become 0
     * and absent strings become empty, except for the three nested texts and their highlight
     * lists.
     */
    public void parseJson(JSONObject jsonObject) {

        if (null == jsonObject) return;

        // geekName and nameHighlightIndex are set only when "geekName" is a JSON object. Otherwise
        // both stay null.
        JSONObject geekNameJson = jsonObject.optJSONObject("geekName");
        if (null != geekNameJson) {
            geekName = geekNameJson.optString("name");

            JSONArray hArray = geekNameJson.optJSONArray("highlightList");
            // The list is allocated only for a non-empty array, so no highlights means null rather
            // than an empty list. Entries that are not objects are skipped.
            if (null != hArray && hArray.length() > 0) {
                int hCount = hArray.length();
                nameHighlightIndex = new ArrayList<>();

                for (int i = 0; i < hCount; i++) {
                    JSONObject indexJson = hArray.optJSONObject(i);
                    if (null == indexJson) continue;
                    AutoCompleteIndexBean indexBean = new AutoCompleteIndexBean();
                    indexBean.parseJson(indexJson);
                    nameHighlightIndex.add(indexBean);
                }
            }
        }

        expectId = jsonObject.optLong("expectId");
        userId = jsonObject.optLong("userId");
        headImg = jsonObject.optInt("headImg");
        // The JSON keys here do not match the field names: locationName comes from "city" and
        // avatarUrl from "headUrl".
        locationName = jsonObject.optString("city");
        workYear = jsonObject.optString("workYear");
        salary = jsonObject.optString("salary");
        avatarUrl = jsonObject.optString("headUrl");


        // This uses the same nested pattern as the name. The description text goes to geekDesc and
        // its highlights to descHighlightIndex, and both stay null when "geekDesc" is missing or
        // not an object.
        JSONObject descJson = jsonObject.optJSONObject("geekDesc");
        if (null != descJson) {
            geekDesc = descJson.optString("name");

            JSONArray hArray = descJson.optJSONArray("highlightList");
            if (null != hArray && hArray.length() > 0) {
                int hCount = hArray.length();
                descHighlightIndex = new ArrayList<>();

                for (int i = 0; i < hCount; i++) {
                    JSONObject indexJson = hArray.optJSONObject(i);
                    if (null == indexJson) continue;
                    AutoCompleteIndexBean indexBean = new AutoCompleteIndexBean();
                    indexBean.parseJson(indexJson);
                    descHighlightIndex.add(indexBean);
                }
            }
        }

        degreeName = jsonObject.optString("degreeName");

        // The "positionOrMajor" object fills positionOrMajor and positionHighlightIndex. An array
        // with no elements leaves positionHighlightIndex null.
        JSONObject majorJson = jsonObject.optJSONObject("positionOrMajor");
        if (null != majorJson) {
            positionOrMajor = majorJson.optString("name");

            JSONArray hArray = majorJson.optJSONArray("highlightList");
            if (null != hArray && hArray.length() > 0) {
                int hCount = hArray.length();
                positionHighlightIndex = new ArrayList<>();

                for (int i = 0; i < hCount; i++) {
                    JSONObject indexJson = hArray.optJSONObject(i);
                    if (null == indexJson) continue;
                    AutoCompleteIndexBean indexBean = new AutoCompleteIndexBean();
                    indexBean.parseJson(indexJson);
                    positionHighlightIndex.add(indexBean);
                }
            }
        }
        gender = jsonObject.optInt("gender");
        tag = jsonObject.optInt("tag");
        // secretUid is read from the "suid" key.
        secretUid = jsonObject.optString("suid");
        lid = jsonObject.optString("lid");
    }
}
