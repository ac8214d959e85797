/*
 * Holds one brand card from a search result and fills it from a JSONObject through parseJson. The
 * brand name is read from a nested object that carries both the text and its highlight entries,
 * and the remaining fields are flat optional reads. isDisabled returns false, so the card is
 * treated as enabled wherever DisableableItem is checked.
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
 * 搜索列表后端返回的数据结构(品牌列表数据结构)
 */
@Table("SearchBrandBean")
public class SearchBrandBean extends BaseEntityAuto implements DisableableItem {

    private static final long serialVersionUID = -1L;
    public long brandId;
    public String brandName;
    public String stageName;
    public String scaleName;
    public List<AutoCompleteIndexBean> nameHighlightIndex;
    public int jobCount;                    //该品牌下的职位数量
    public String logo;                     //公司logo
    public String positionName;
    public String areaCity;                 //城市
    public String areaDistrict;             //区域
    public String industryName;
    public String lid;                      //曝光埋点
    public int relatedCount;                //关联结果数量

    /**
     * A null argument leaves all fields at their defaults. After a non-null parse, missing numeric
     * keys become 0 and missing text keys become empty strings.
     */
    public void parseJson(JSONObject jsonObject) {
        if (null == jsonObject) return;

        brandId = jsonObject.optLong("brandId");

        // Here "brandName" must be an object. If the response sends a plain string instead,
        // optJSONObject returns null, so brandName and nameHighlightIndex both stay null.
        JSONObject brandNameJson = jsonObject.optJSONObject("brandName");
        if (null != brandNameJson) {
            brandName = brandNameJson.optString("name");

            JSONArray hArray = brandNameJson.optJSONArray("highlightList");
            // The highlight list is created only for a non-empty array, so callers must handle
            // null. Elements that are not objects are dropped.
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

        stageName = jsonObject.optString("stageName");
        scaleName = jsonObject.optString("scaleName");
        brandId = jsonObject.optLong("brandId");
        jobCount = jsonObject.optInt("jobCount");
        logo = jsonObject.optString("logo");
        // positionName is filled from the "hotPositionName" key, not from a key that matches its
        // own name.
        positionName = jsonObject.optString("hotPositionName");
        areaCity = jsonObject.optString("areaCity");
        areaDistrict = jsonObject.optString("areaDistrict");
        industryName = jsonObject.optString("industryName");
        lid = jsonObject.optString("lid");
        relatedCount = jsonObject.optInt("relatedCount");
    }

    @Override
    public boolean isDisabled() {
        return false;
    }
}
