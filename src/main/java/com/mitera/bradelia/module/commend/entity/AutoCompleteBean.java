/*
 * Holds one search suggestion parsed from JSON: its text from "name", and the highlight ranges,
 * each parsed by AutoCompleteIndexBean from one entry of "highlightList".
 */
package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntityAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A suggestion text with the ranges to highlight.
 */
public class AutoCompleteBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1;

    public String textTitle;
    public List<AutoCompleteIndexBean> indexList;

    /**
     * A null object leaves every field as it was.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        // Overwritten on every call with a non-null object.
        textTitle = jsonObject.optString("name");
        JSONArray array = jsonObject.optJSONArray("highlightList");
        // Without an array, indexList keeps its earlier value, which is null on a new bean. An
        // array replaces it with a new list.
        if (array != null) {
            indexList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject indexJson = array.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                if (indexJson == null) continue;
                AutoCompleteIndexBean indexBean = new AutoCompleteIndexBean();
                indexBean.parseJson(indexJson);
                indexList.add(indexBean);
            }
        }
    }
}
