/*
 * Carries the parameters one screen passes to another about a job, a geek and the action to take.
 * The int constants list the allowed values for operation, from, viewType and sourceType. Fields
 * default to the chat operation and the default geek view. getFriendRelationParams turns userId
 * into a URL-encoded JSON string for use as a request parameter.
 */
package com.mitera.bradelia.module.commend.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.zalsara.lbase.orm.db.annotation.Table;
import com.zalsara.lbase.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@Table("ParamBean")
public class ParamBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1;

    public static final int OPERATION_NONE = -1;
    public static final int OPERATION_CHAT = 1;// 沟通
    public static final int OPERATION_REFUSE_STATUS = 2;// 不合适

    public static final int FROM_NONE = -1;
    public static final int FROM_ADVANCE_SEARCH = 0;// 搜索高级筛选
    public static final int FROM_F1_LIST = 1;     // F1列表
    public static final int FROM_PROTOCOL = 2;// protocal
    public static final int FROM_F2_LIST = 3;// F2列表
    public static final int FROM_NORMAL_SEARCH = 4;// 搜索

    public static final int JOB_OPERATION_EDIT = 0;// 编辑职位
    public static final int JOB_OPERATION_DELETE = 1;// 删除职位

    public static final int VIEW_DEFAULT_GEEK = 1;//默认的牛人
    public static final int VIEW_ADVANCE_SEARCH_GEEK = 3;//高级筛选的牛人


    public static final int SOURCE_TYPE_F1 = 1;//来自f1滑动
    public static final int SOURCE_TYPE_SECRETARY = 2;//来自小秘书

    public long jobId;
    public int jobClassIndex;// 内置的这个职位属于哪个行业的索引
    public int jobLocationIndex;// 内置的这个职位属于哪个城市
    public String jobName;
    /**
     * Defaults to the chat action unless the caller sets another OPERATION_ value.
     */
    public int operation = OPERATION_CHAT;
    public int from;//从哪个地方进入
    public String lid;

    public String degreeName;// 牛人的学历要求
    public String experienceName;// 牛人的工作经验要求
    public String city;// 城市
    public String businessDistrict;// 商圈

    public String geekName;
    public String geekDesc;// 一句话描述
    public String geekAvatar;// 头像
    public String geekActiveStatus;// 牛人最近活跃时间
    public long userId;
    public long expectId;
    public boolean isVipContact;
    public boolean hasJobClosed;

    /**
     * isNormalGeek and isAdvanceSearchGeek test this field, and any other value makes both return
     * false.
     */
    public int viewType = VIEW_DEFAULT_GEEK;//外面传进来的view类型

    public boolean isTopJob;// 是否为置顶职位

    public int umengContinueChatType;

    public boolean isEditSalaryForAdvanceSearch;// 是否在高级活动中点击编辑了薪水
    public int jobHighSalary;// 当前职位的高薪水(单位:K)
    public int jobLowSalary;// 当前职位的低薪水(单位:K)

    public boolean isNormalGeek() {
        return this.viewType == VIEW_DEFAULT_GEEK;
    }

    public boolean isAdvanceSearchGeek() {
        return this.viewType == VIEW_ADVANCE_SEARCH_GEEK;
    }
    public int displayType;

    public int matchCount;

    public String secretUserId;
    public String securityId;
    public long geekCallUsedId;
    public int simpleEncrypt;

    public int geekGender;

    public int sourceType;

    /**
     * Wraps userId as a string in JSON, then URL-encodes it as UTF-8. For userId 42 the JSON is
     * {"friendId":"42"}, which encodes to %7B%22friendId%22%3A%2242%22%7D.
     */
    public String getFriendRelationParams() {
        // URL 编码，失败时退回未编码的 JSON
        String dataJSON = getFriendRelationJson();
        try {
            dataJSON = URLEncoder.encode(dataJSON, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The JSON is rebuilt here because the encoding failed, so the caller gets the plain,
            // unencoded text.
            dataJSON = getFriendRelationJson();
            L.e("数据JSON解析错误 - " + e);
        }
        return dataJSON;
    }

    /**
     * Builds a fresh JSON object on each call, so the result always reflects the current userId.
     */
    private String getFriendRelationJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // userId is stored as a string, not a number. If put throws, the error is printed and
            // the empty object "{}" is returned.
            jsonObject.put("friendId", String.valueOf(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
