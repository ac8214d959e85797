/*
 * Holds question categories, an answer count and a url, and can parse itself from a JSONObject.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import java.util.List;

import org.json.JSONObject;

public class ServerQuestionBean extends BaseServerBean {
    //试题列表
    public List<ServerQuestionCategoryBean> questList;
    //解析结果总数
    public int answerCount;
    public String url;

    /**
     * Null input returns null; otherwise Gson builds the nested category and item lists from the
     * same JSON text, following the declared field types.
     */
    public static ServerQuestionBean parseJson(JSONObject jsonObject) {
        return jsonObject == null ? null : GsonHolder.getGson().fromJson(jsonObject.toString(), ServerQuestionBean.class);
    }
}
