/*
 * parseJson builds the brand from the "brand" object. It builds the two highlight lists from
 * "highlightItems" and "subHighlightItems", turning each element into an AutoCompleteBean.
 */
package com.mitera.bradelia.module.my.activity.boss.brand.bean;

import com.mitera.bradelia.base.BaseEntity;
import com.mitera.bradelia.module.commend.entity.AutoCompleteBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One brand found by a brand search: the brand, the highlighted parts of its name, and those of
 * its industry.
 */
public class BrandMatchBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public BrandInfoBean brandInfoBean;
    public List<AutoCompleteBean> autoCompleteBeen;
    public List<AutoCompleteBean> subAutoCompleteBean;

    /**
     * A null json leaves all three fields null. Otherwise a BrandInfoBean is always created, even
     * when "brand" is missing, in which case it keeps default values.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        brandInfoBean = new BrandInfoBean();
        brandInfoBean.parserJsonObject(json.optJSONObject("brand"));
        autoCompleteBeen = parseHighlights(json.optJSONArray("highlightItems"));
        subAutoCompleteBean = parseHighlights(json.optJSONArray("subHighlightItems"));
    }

    private static List<AutoCompleteBean> parseHighlights(JSONArray array) {
        // A missing array gives an empty list rather than null. Each element yields one bean, in
        // array order.
        List<AutoCompleteBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                AutoCompleteBean bean = new AutoCompleteBean();
                bean.parseJson(array.optJSONObject(i));
                list.add(bean);
            }
        }
        return list;
    }
}
