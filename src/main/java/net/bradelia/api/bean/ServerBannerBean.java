/*
 * Banner with image, title, link, activity ID and a double ratio, parsed from a JSONObject through
 * the shared Gson, or null when the input is null.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import org.json.JSONObject;

public class ServerBannerBean extends BaseServerBean {
    public String img;
    public String title;
    public String url;
    public long adActivityId;
    public double ratio;

    public static ServerBannerBean parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerBannerBean.class);
    }

}
