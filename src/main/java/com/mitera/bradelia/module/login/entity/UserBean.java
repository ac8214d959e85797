/*
 * Builds the account from one batched response whose keys are method names such as
 * "user.bossDetail". parseJson reads the detail first, which may replace bossInfo or geekInfo. It
 * then hangs the bars, job list, quick replies and guide on whichever side bean now exists, so the
 * order of its steps matters. A part missing from the response leaves the matching fields as they
 * were, except that a detail without an info object yields an empty side bean.
 */
package com.mitera.bradelia.module.login.entity;

import com.mitera.bradelia.common.ItemListLoader;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.module.main.entity.BarItem;
import com.mitera.bradelia.module.main.entity.JobBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsara.lbase.net.result.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The logged-in account: the user part, and the boss or geek side read from the login batch
 * (user/bossDetail or geek/getDetail, with user/getLimit, boss/getJobSortedList and fastreply/get;
 * security/get's check page goes to UserManager.setSecurityUrl).
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Gson GSON = new Gson();

    public long id;
    public String name;
    public String avatar;
    public String largeAvatar;
    public int gender;
    public boolean hasPassword;
    public String hotJobIds;
    public String otherJobIds;
    public int walletAmount;
    public int zhiDouAmount;
    public int contactPennedMaxValue;
    public BossInfoBean bossInfo;
    public GeekInfoBean geekInfo;

    public int getContactPennedMaxValue() {
        return contactPennedMaxValue;
    }

    public void parseJson(ROLE role, JSONObject response) {
        if (response == null) return;
        JSONObject detail = response.optJSONObject(role == ROLE.BOSS ? "user.bossDetail" : "geek.getDetail");
        if (detail != null) {
            JSONObject user = detail.optJSONObject("user");
            // When there is no "user" object, the user fields are read from the detail itself.
            if (user == null) user = detail;
            // Each opt call falls back to the current value, so a key missing from the response
            // keeps what the bean held.
            id = user.optLong("userId", id);
            name = user.optString("name", name);
            avatar = user.optString("avatar", avatar);
            largeAvatar = user.optString("largeAvatar", largeAvatar);
            gender = user.optInt("gender", gender);
            hasPassword = user.optBoolean("hasPassword", hasPassword);
            JSONObject info = detail.optJSONObject(role == ROLE.BOSS ? "bossInfo" : "geekInfo");
            if (role == ROLE.BOSS) {
                // A detail without bossInfo still gets an empty BossInfoBean, dropping the
                // previous one together with its job list and bars.
                bossInfo = info == null ? new BossInfoBean() : GSON.fromJson(info.toString(), BossInfoBean.class);
            } else {
                geekInfo = info == null ? new GeekInfoBean() : GSON.fromJson(info.toString(), GeekInfoBean.class);
            }
        }
        JSONObject bar = response.optJSONObject("user.getDynamicBarV2");
        JSONArray bars = bar != null ? bar.optJSONArray("barList") : null;
        if (bars != null) {
            Map<Integer, List<BarItem>> groups = new TreeMap<>();
            // Items are grouped by groupId in a TreeMap, so group ids 3, 1, 3 give {1: [second],
            // 3: [first, third]}, with keys ascending and items in response order.
            for (BarItem item : GSON.fromJson(bars.toString(), BarItem[].class)) {
                if (!groups.containsKey(item.groupId)) groups.put(item.groupId, new ArrayList<BarItem>());
                groups.get(item.groupId).add(item);
            }
            // Runs after the detail step so the bars land on the bean just built; with no side
            // bean they are dropped.
            if (role == ROLE.BOSS && bossInfo != null) bossInfo.dynamicBarsList = groups;
            if (role == ROLE.GEEK && geekInfo != null) geekInfo.dynamicBarsList = groups;
        }
        JSONObject limit = response.optJSONObject("user.getLimit");
        if (limit != null) {
            // friendTopLimit becomes the pinned-contact maximum returned by
            // getContactPennedMaxValue.
            contactPennedMaxValue = limit.optInt("friendTopLimit", contactPennedMaxValue);
        }
        JSONObject sorted = response.optJSONObject("boss.getJobSortedList");
        // Job order is read only for a boss, even if the response carries it for a geek.
        if (role == ROLE.BOSS && sorted != null) {
            hotJobIds = sorted.optString("hotJobIds", hotJobIds);
            otherJobIds = sorted.optString("otherJobIds", otherJobIds);
            JSONArray jobs = sorted.optJSONArray("jobList");
            if (jobs != null && bossInfo != null) {
                // Replaces the whole job list, including any jobs the detail's bossInfo held.
                bossInfo.jobList = GSON.fromJson(jobs.toString(), new TypeToken<List<JobBean>>() {}.getType());
            }
        }
        JSONObject replies = response.optJSONObject("fastreply.get");
        JSONArray replyList = replies != null ? replies.optJSONArray("fastReplyList") : null;
        if (replyList != null) {
            // A new list replaces any previous quick replies, one reply per array entry, in order.
            List<NewQuickReplyBean> list = new ArrayList<>();
            for (int i = 0; i < replyList.length(); i++) {
                NewQuickReplyBean reply = new NewQuickReplyBean();
                reply.parserJson(replyList.optJSONObject(i));
                list.add(reply);
            }
            if (role == ROLE.BOSS && bossInfo != null) bossInfo.quickReplyList = list;
            if (role == ROLE.GEEK && geekInfo != null) geekInfo.quickReplyList = list;
        }
        JSONObject guide = response.optJSONObject("boss.getF1PageGuide");
        if (role == ROLE.BOSS && guide != null && bossInfo != null) {
            bossInfo.f1PageGuide = GSON.fromJson(guide.toString(), F1PageGuide.class);
        }
        // A check page the server wants passed first; LoginGuard.handleSecurityCheck opens it.
        JSONObject security = response.optJSONObject("security.get");
        if (security != null) {
            // optString gives an empty string when securityUrl is missing, and that empty string
            // is stored as well.
            UserManager.setSecurityUrl(security.optString("securityUrl"));
        }
        JSONObject items = response.optJSONObject(role == ROLE.BOSS ? "boss.getItemUnite" : "geek.getItemUnite");
        if (items != null) {
            // This step comes last; the loader is given this account and a fresh ApiResult.
            new ItemListLoader().handleItemList(this, items, new ApiResult());
        }
    }
}
