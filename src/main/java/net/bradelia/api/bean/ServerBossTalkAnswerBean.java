/*
 * zhiShuo answer card with icon, title, content, link, bottom hint and avatar URLs, built from a
 * JSONObject through the shared Gson. Null input returns null, and missing lists stay null.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import java.util.List;

import org.json.JSONObject;

public class ServerBossTalkAnswerBean extends BaseServerBean {
    public String zhiShuoIcon;
    public String zhiShuoTitle;
    public String zhiShuoContent;
    public String zhiShuoUrl;
    public String bottomHint;
    public List<String> userAvatarList;

    public static ServerBossTalkAnswerBean parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerBossTalkAnswerBean.class);
    }
}
