/*
 * zhiShuo block with an index, top title, icon, more-link and ServerBossTalkListBean cards. It is
 * parsed from JSON through the shared Gson, or is null for null input.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import java.util.List;

import org.json.JSONObject;

public class ServerBossTalkBean extends BaseServerBean {
    public int index;
    public String zhiShuoTopTitle;
    public String zhiShuoIcon;
    public String hasMoreUrl;
    public List<ServerBossTalkListBean> cardList;

    public static ServerBossTalkBean parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerBossTalkBean.class);
    }
}
