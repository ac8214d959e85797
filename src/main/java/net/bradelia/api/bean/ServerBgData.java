/*
 * Job and pricing identifiers read from a JSONObject through the shared Gson. Null JSON gives
 * null, and absent keys leave zeros.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import org.json.JSONObject;

public class ServerBgData extends BaseServerBean {
    public long jobId;
    public long blockId;
    public long priceId;
    public int jobType; //3普通职位 2开职位 1人才库 0 其他
    public int accountType;

    public static ServerBgData parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerBgData.class);
    }
}
