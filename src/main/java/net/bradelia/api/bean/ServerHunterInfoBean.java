/*
 * Wraps a single isHeadhunter flag read from server JSON.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import org.json.JSONObject;

public class ServerHunterInfoBean extends BaseServerBean {

    public boolean isHeadhunter;

    /**
     * Null in gives null out; otherwise the JSON text goes through the shared Gson, and a missing
     * isHeadhunter key leaves the flag false.
     */
    public static ServerHunterInfoBean parseJson(JSONObject jsonObject) {
        return jsonObject == null ? null : GsonHolder.getGson().fromJson(jsonObject.toString(), ServerHunterInfoBean.class);
    }

}
