/*
 * Holds the result shown after publishing a job (a type code, title, highlighted subtitle, payment
 * text and publish count) and can parse itself from a JSONObject.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import org.json.JSONObject;

public class ServerVipJobCreateBean extends BaseServerBean {

    public int pubSuccessType;
    public String title;
    public ServerHighlightDescBean subTitle;
    public String vipPayContext;
    public int pubCount;

    /**
     * Only pubSuccessType 1 shows the template; any other value returns false.
     */
    public boolean isShowTemplate() {
        return pubSuccessType == 1;
    }

    /**
     * Null gives null; otherwise Gson maps the nested subTitle object in the JSON into a
     * ServerHighlightDescBean.
     */
    public static ServerVipJobCreateBean parseJson(JSONObject jsonObject) {
        return jsonObject == null ? null : GsonHolder.getGson().fromJson(jsonObject.toString(), ServerVipJobCreateBean.class);
    }

}
