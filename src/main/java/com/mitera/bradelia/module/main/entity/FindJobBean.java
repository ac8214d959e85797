/*
 * Holds one job card from a job list, filled from a server JSON object by parseJobInfoJson, which
 * copies keys into public fields, often under other names (userId into bossUserId, company into
 * companyName, city into location). Equality and hash code depend only on jobId, so beans for the
 * same job count as equal in sets and maps even when their other fields differ. The class is
 * annotated for the table named FindJob, and getTimeDate exposes tagTimeLong.
 */
package com.mitera.bradelia.module.main.entity;

import com.mitera.bradelia.base.BaseEntityAuto;
import com.mitera.bradelia.event.ListAnalytics;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.util.List;

import net.bradelia.api.bean.ServerBossTalkAnswerBean;

import org.json.JSONObject;

/**
 * Both keys and params name lid and jobId, the two fields parseJobInfoJson fills from the "lid"
 * and "jobId" keys.
 */
@ListAnalytics(keys = { "lid", "jobId" }, params = { "lid:lid", "jobId:jobId" })
@Table("FindJob")
public class FindJobBean extends BaseEntityAuto {
    private static final long serialVersionUID = -1L;
    public boolean isChatted;// 是否聊过该职位
    public String officialRecommend;
    public String degreeName;// 学历
    public int certification;
    public String bossPositionTitle;// Boss身份
    public String companyName;// 公司名称
    public String positionName;// 职位名称
    public long bossUserId;// Boss的id
    public String bossUserName;// Boss的名称
    public String bossUserAvatar;// Boss的头像
    public String experienceName;// 经验
    public boolean isQuickTop;
    public String areaDistrict;// 地区
    public String businessName;// 商圈

    public String location;// 城市
    public long jobId;// 工作id
    public String lid;// lid
    public long tagTimeLong;// 标签时间
    public String activeTimeIcon;// 自定义活跃标签  例：在线

    public String scaleName;// 企业大小
    public String stageName;// 企业阶段
    public int lowSalary;
    public int highSalary;


    public ServerBossTalkAnswerBean zhiTalkBossAnswer;
    /**
     * isDeleted
     */
    public boolean hasDeleted;

    @Deprecated
    public long myUserId;// 我的userId
    @Deprecated
    public String cityAndArea;// 城市和地区
    @Deprecated
    public int myRole;// Boss客户身份
    @Deprecated
    public boolean isInterest;// Boss 对我是否感兴趣
    @Deprecated
    public String advantageTitle;// 职位优势
    @Deprecated
    public List<String> advantageKeywords;// 职位优势
    @Deprecated
    public String positionClassName;// 职位类型的中文名称
    @Deprecated
    public List<String> specialKeywords;// 特色关键词
    @Deprecated
    public int isSpecial = 0;
    @Deprecated
    public int positionCount;// 职位的数量
    @Deprecated
    public String superScriptImg;
    @Deprecated
    public int tag;// 推荐理由
    @Deprecated
    public int rank;
    @Deprecated
    public int score;

    @Deprecated
    public boolean isClicked;


    /**
     * 解析JSon数据
     */
    public void parseJobInfoJson(JSONObject jobInfoObject) {
        // A null object leaves every field as it was; otherwise each listed key is read, and an
        // absent key overwrites its field with the opt default (0, false or empty string).
        if (jobInfoObject != null) {
            jobId = jobInfoObject.optLong("jobId");
            bossUserId = jobInfoObject.optLong("userId");
            bossUserName = jobInfoObject.optString("userName");
            bossUserAvatar = jobInfoObject.optString("userAvatar");
            positionName = jobInfoObject.optString("positionName");
            companyName = jobInfoObject.optString("company");
            bossPositionTitle = jobInfoObject.optString("title");
            // The server sends "deleted" as an int flag: only exactly 1 sets hasDeleted, so a
            // missing key (default 0) or any other number gives false.
            hasDeleted = jobInfoObject.optInt("deleted", 0) == 1;
            stageName = jobInfoObject.optString("stageName");
            isChatted = jobInfoObject.optBoolean("contact");
            tagTimeLong = jobInfoObject.optLong("tagTimeLong");
            location = jobInfoObject.optString("city");
            certification = jobInfoObject.optInt("certification");
            lowSalary = jobInfoObject.optInt("lowSalary");
            highSalary = jobInfoObject.optInt("highSalary");
            degreeName = jobInfoObject.optString("degreeName");
            experienceName = jobInfoObject.optString("experienceName");
            activeTimeIcon = jobInfoObject.optString("activeTimeIcon");
            officialRecommend = jobInfoObject.optString("recommendText");
            scaleName = jobInfoObject.optString("scaleName");
            lid = jobInfoObject.optString("lid");
            isQuickTop = jobInfoObject.optBoolean("isQuickTop");
            areaDistrict = jobInfoObject.optString("areaDistrict");
            businessName = jobInfoObject.optString("areaBusiness");

            // optJSONObject gives null when "zhiShuo4F1JobCardBO" is absent or not an object, and
            // that result goes straight to parseJson.
            zhiTalkBossAnswer = ServerBossTalkAnswerBean.parseJson(jobInfoObject.optJSONObject("zhiShuo4F1JobCardBO")); /** 老板说 **/
        }
    }

    // 按jobId判断是否相同
    @Override
    public boolean equals(Object o) {
        // Only jobId is compared, e.g. two beans with jobId 42 but different lid or salary are
        // equal.
        return o != null && o instanceof FindJobBean && jobId == ((FindJobBean) o).jobId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, matching equals: jobId 0x100000005 gives
        // 0x100000005 ^ 1 = 0x100000004, cast to int 4.
        return (int) (jobId ^ (jobId >>> 32));
    }

    // Returns the raw value read from the "tagTimeLong" key, 0 when that key was missing.
    public long getTimeDate() {
        return tagTimeLong;
    }


}
