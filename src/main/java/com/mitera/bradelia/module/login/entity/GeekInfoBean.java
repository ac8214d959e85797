/*
 * Carries the logged-in geek's own profile, counters, resume sections and item lists as public
 * fields. Gson fills it inside UserBean.parseJson, which then sets the bars and quick replies on
 * it; isFreshGraduate is its only logic.
 */
package com.mitera.bradelia.module.login.entity;

import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.module.contacts.entity.NewQuickReplyBean;
import com.mitera.bradelia.module.main.entity.BarItem;
import com.mitera.bradelia.module.main.entity.ItemBean;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.my.entity.WorkBean;

import net.bradelia.api.bean.ServerQuestionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The geek side of the logged-in account (geek/getDetail). */
public class GeekInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String advantageTitle;
    public String advantageKeywords;
    public String ageDesc;
    public String birthday;
    public String degreeName;
    public int degreeIndex;
    public String workEduDesc;
    public String weixin;
    public String wapShareUrl;
    public String questAnswerUrl;
    public int graduate;
    public int workingYear;
    public long workDate8;
    public int currentWorkStatus;
    public int resumeStatus;
    public int annexResumeStatus;
    public long answerCount;
    public int headDefaultImageIndex;
    public int contactBossCount;
    public int resumePostCount;
    public int favourJobCount;
    public int interviewCount;
    public int waitHandleInterviewCount;
    public int totalItemCount;
    public int usingItemCount;
    /**
     * The lists start empty, so a bean made with new (as UserBean does when the response has no
     * geekInfo) has non-null lists. Gson runs this no-argument constructor and keeps these lists
     * when their keys are absent.
     */
    public List<EduBean> eduList = new ArrayList<>();
    public List<WorkBean> workList = new ArrayList<>();
    public List<ProjectBean> projectList = new ArrayList<>();
    public List<JobIntentBean> jobIntentList = new ArrayList<>();
    public List<SocialBean> socialURLs = new ArrayList<>();
    public ServerQuestionBean geekQuestInfoV2;
    public ShareTextBean shareText;
    /**
     * Replaced by UserBean.parseJson with the fastreply.get list when that part of the batch is
     * present.
     */
    public List<NewQuickReplyBean> quickReplyList;
    /** Where the bean (zhidou) intro page is, and the coupons the account holds with their intro page. */
    public String introUrl;
    /** The page the "more" entry of the pinned contacts opens. */
    public String contactTopMoreUrl;
    public int couponCount;
    public String couponIntroduce;
    public ArrayList<ItemBean> allItemList;
    public List<ItemBean> myItemList;
    public List<ItemBean> myScoreItemList;
    /**
     * Transient, so neither Java serialization nor Gson's default settings carry it;
     * UserBean.parseJson sets it from the bar list, grouped by groupId in ascending order.
     */
    public transient Map<Integer, List<BarItem>> dynamicBarsList;

    /** Graduate 1 marks a fresh graduate, as the edit screens set it. */
    public boolean isFreshGraduate() {
        // Only the value 1 counts; 0, 2 or any other value gives false.
        return graduate == 1;
    }
}
