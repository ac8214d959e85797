/*
 * Data for a blocking-rule dialog: title, content, buttons and an action timing flag, parsed from
 * JSON through the shared Gson.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述：拦截规则弹窗信息
 */
public class ServerBlockDialog extends BaseServerBean {

    public String title;
    public String content;
    public String ba;
    public List<ServerButtonBean> buttonList; // 按钮

    // 0，立即执行action； 1，主动点“申请”才执行
    public int actionType;

    public static ServerBlockDialog parseJson(JSONObject json) {
        return json == null ? null : GsonHolder.getGson().fromJson(json.toString(), ServerBlockDialog.class);
    }

    /**
     * True only for actionType 0, which is also the default when the key is missing.
     */
    public boolean isShowImmediately() {
        return actionType == 0;
    }

}
