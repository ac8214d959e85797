/*
 * Holds the server's advanced-search gate result, parsed from a JSONObject through the shared
 * Gson.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import org.json.JSONObject;

public class ServerAdvanceSearchBean extends BaseServerBean {
    public int advanceViewStatus; //3，进入高级搜索页面 2，充值弹框 1，蒙版弹框 0，兜底toast
    public boolean alreadyUsed;
    public String vipPayUrl;
    public boolean geekInfoSuccess;
    public int userBeanCount;
    public int itemPrice;
    public long itemId;
    public String popText;
    public String itemUrl;
    public int callGeekCount;

    /**
     * Returns null for null input. Otherwise the JSON is turned back into text and read by Gson,
     * so missing keys keep Java defaults.
     */
    public static ServerAdvanceSearchBean parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerAdvanceSearchBean.class);
    }

}
