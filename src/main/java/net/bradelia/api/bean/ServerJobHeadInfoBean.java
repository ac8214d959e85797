/*
 * Holds a job page header (background template code, title, description, link and image) and can
 * parse itself from a JSONObject.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import org.json.JSONObject;

public class ServerJobHeadInfoBean extends BaseServerBean {

    /**
     * 1 绿色背景
     * 2 红色背景
     */
    public int bgTemplate;

    public String title;
    public String desc;
    public String url;
    public String imgUrl;

    /**
     * Like isRedBg, this tests a single code, so a bgTemplate other than 1 or 2 makes both return
     * false.
     */
    public boolean isGreenBg() {
        return bgTemplate == 1;
    }

    public boolean isRedBg() {
        return bgTemplate == 2;
    }

    /**
     * Returns null for null input; otherwise maps the JSON text onto this class with the shared
     * Gson.
     */
    public static ServerJobHeadInfoBean parseJson(JSONObject jsonObject) {
        return jsonObject == null ? null : GsonHolder.getGson().fromJson(jsonObject.toString(), ServerJobHeadInfoBean.class);
    }
}
