/*
 * Unlike the other zhiShuo beans, it extends HttpResponse. It holds header fields and
 * ServerBossTalkQaBean cards, and parses through the shared Gson like its siblings.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import java.util.List;

import net.bradelia.base.HttpResponse;

import org.json.JSONObject;

public class ServerBossTalkDetailBean extends HttpResponse {
    public String zhiShuoTopTitle;
    public String zhiShuoIcon;
    public String zhiShuoUrl;
    public List<ServerBossTalkQaBean> cardList;

    public static ServerBossTalkDetailBean parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerBossTalkDetailBean.class);
    }
}
