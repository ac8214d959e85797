/*
 * Holds four text fields about a headhunter's agency, reporting line, department and service age,
 * built from JSON by parseJson.
 */
package net.bradelia.api.bean;

import com.lordera.util.GsonHolder;

import org.json.JSONObject;

public class ServerJobHunterBean extends BaseServerBean {

    /**
     * 猎头代理公司
     */
    public String companyProxy;

    /**
     * 猎头汇报对象
     */
    public String reportObject;

    /**
     * 猎头专属部门
     */
    public String department;

    /**
     * 	部门服务年龄
     */
    public String ageDesc;

    /**
     * A null JSONObject yields null; keys that are not present leave the matching strings null.
     */
    public static ServerJobHunterBean parseJson(JSONObject jsonObject) {
        return jsonObject == null ? null : GsonHolder.getGson().fromJson(jsonObject.toString(), ServerJobHunterBean.class);
    }
}
