/*
 * Chat reminder dialog data with a long remindType, texts, a don't-remind flag and buttons. It is
 * parsed from a JSONObject through the shared Gson, or is null for null input.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import java.util.List;

import org.json.JSONObject;

public class ServerChatRemindBean extends BaseServerBean {
    public long remindType;
    public String content;
    public String title;
    public boolean showNotRemind;
    public List<ServerButtonBean> buttonList;
    public int actionType;

    public static ServerChatRemindBean parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerChatRemindBean.class);
    }
}
