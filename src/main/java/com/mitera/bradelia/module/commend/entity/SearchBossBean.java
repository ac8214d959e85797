/*
 * Holds one boss card from a search result and fills its public fields from a JSONObject through
 * parseJson. The boss name arrives as a nested object: its text goes to bossName and its highlight
 * entries go to nameHighlightIndex, while every other field is read straight from the top level.
 * isDisabled returns false, so code that checks DisableableItem treats the card as enabled.
 */
package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索列表后端返回的数据结构(Boss列表数据结构)
 */
@Table("SearchBossBean")
public class SearchBossBean extends BaseEntityAuto implements DisableableItem{

    private static final long serialVersionUID = -1L;
    public long bossUserId;
    public String bossName;
    public List<AutoCompleteIndexBean> nameHighlightIndex;
    public int jobCount;                    //该BOSS下的职位数量
    public String bossTitle;
    public String brandName;
    public String avatarUrl;                //boss头像
    public String lid;                      //曝光埋点
    public int certification;               //boss认证类型
    public int relatedCount;                //关联结果数量

    /**
     * A null argument returns at once and leaves every field at its default. Missing keys fall
     * back to the org.json opt defaults, 0 for numbers and an empty string for text. So after a
     * non-null parse, only bossName and nameHighlightIndex can still be null.
     */
    public void parseJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        bossUserId = jsonObject.optLong("bossId");

        JSONObject nameJson = jsonObject.optJSONObject("name");
        if (null != nameJson) {
            bossName = nameJson.optString("name");

            JSONArray hArray = nameJson.optJSONArray("highlightList");
            // nameHighlightIndex stays null, not empty, when highlightList is absent or has no
            // elements. Entries that are not objects are skipped, so an array of three that holds
            // one string yields a list of two.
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

        jobCount = jsonObject.optInt("jobCount");
        bossTitle = jsonObject.optString("title");
        brandName = jsonObject.optString("brandName");
        avatarUrl = jsonObject.optString("headUrl");
        lid = jsonObject.optString("lid");
        certification = jsonObject.optInt("certification");
        relatedCount = jsonObject.optInt("relatedCount");
    }

    @Override
    public boolean isDisabled() {
        return false;
    }
}
