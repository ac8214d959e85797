/*
 * Holds a start and end index pair for autocomplete matches, filled by Gson through the serialized
 * key names or by hand through parseJson.
 */
package com.mitera.bradelia.module.commend.entity;

import com.google.gson.annotations.SerializedName;
import com.mitera.bradelia.base.BaseEntityAuto;

import org.json.JSONObject;

public class AutoCompleteIndexBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1;

    @SerializedName("startIndex")
    public int startIdx;

    @SerializedName("endIndex")
    public int endIdx;

    /**
     * A null object leaves both indexes unchanged, and a missing key sets that index to 0, because
     * optInt falls back to 0.
     */
    public void parseJson(JSONObject paramJSONObject) {
        if (paramJSONObject != null) {
            this.startIdx = paramJSONObject.optInt("startIndex");
            this.endIdx = paramJSONObject.optInt("endIndex");
        }
    }
}
