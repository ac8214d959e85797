/*
 * Ad entry with image, target URL and list position, built from a JSONObject through the shared
 * Gson. Null input yields null.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import org.json.JSONObject;

public class ServerAdvertiseBean extends BaseServerBean {
    public String img;
    public long adId;
    public String url;
    public int listIndex; //插入的位置

    public static ServerAdvertiseBean parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerAdvertiseBean.class);
    }
}
