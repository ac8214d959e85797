/*
 * Holds a list of index ranges plus name, url, logo, country and school id, and can be built from
 * an org.json JSONObject.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import java.util.List;

import org.json.JSONObject;

public class ServerHlShotDescBean extends BaseServerBean {

    public List<ServerHighlightListBean> highlightList;

    public String name;
    public String url;
    public String logoUrl;
    public String country;
    public long schoolId;

    /**
     * Returns null for a null object; otherwise turns the JSONObject into JSON text and lets the
     * shared Gson map it onto this class, leaving fields missing from the JSON at 0, false or
     * null.
     */
    public static ServerHlShotDescBean parseJson(JSONObject jsonObject) {
        return jsonObject == null ? null : GsonHolder.getGson().fromJson(jsonObject.toString(), ServerHlShotDescBean.class);
    }

}
