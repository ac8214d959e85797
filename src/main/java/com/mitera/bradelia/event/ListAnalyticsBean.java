package com.mitera.bradelia.event;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * How often one list item (by its key) was seen, waiting in the app database until
 * ListAnalyticsManager uploads the batch.
 */
@Table("ListAnalytics")
public class ListAnalyticsBean extends BaseEntityAuto {
    private static final long serialVersionUID = 1L;

    public String key;
    public Map<String, String> params;
    public int viewCount;
    public long updatetime;

    /** Adds the stored row's views to this one's. */
    public void merge(ListAnalyticsBean stored) {
        if (stored != null) {
            viewCount += stored.viewCount;
        }
    }

    /** The item as the upload sends it: its parameters with the view count and time. */
    public JSONObject toUploadJson() {
        JSONObject json = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            json.put("key", key);
            json.put("viewCount", viewCount);
            json.put("time", updatetime);
        } catch (JSONException e) {
            // Keys and values are plain strings and numbers.
        }
        return json;
    }
}
