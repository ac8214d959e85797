/*
 * Assembles the job detail screen's item list from a server GetJobDetailResponse and chooses
 * between a recruiter (boss) layout and a headhunter layout. buildItems always tries the
 * basic-info header first. It then appends either the layout-specific sections plus an
 * overflow-height item, or a divider and a loading or load-failed placeholder. Each section has a
 * private factory that returns null when its data is missing, and most of them also require
 * jobBaseInfo.isJobValid(). An invalid job therefore shows the header, the recruiter or hunter
 * card and the offline-status item in place of the content sections.
 */
package com.mitera.bradelia.module.position.utils;

import android.text.TextUtils;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.position.entity.BaseJobInfoBean;
import com.mitera.bradelia.module.position.entity.JobBasicInfo;
import com.mitera.bradelia.module.position.entity.JobBossInfo;
import com.mitera.bradelia.module.position.entity.JobBossTalkInfo;
import com.mitera.bradelia.module.position.entity.JobComInfo;
import com.mitera.bradelia.module.position.entity.JobComIntroInfo;
import com.mitera.bradelia.module.position.entity.JobCompetitiveInfo;
import com.mitera.bradelia.module.position.entity.JobDescriptionInfo;
import com.mitera.bradelia.module.position.entity.JobGeekCallCommentInfo;
import com.mitera.bradelia.module.position.entity.JobHiringEmergencyInfo;
import com.mitera.bradelia.module.position.entity.JobHiringTipsInfo;
import com.mitera.bradelia.module.position.entity.JobHunterComInfo;
import com.mitera.bradelia.module.position.entity.JobHunterInfo;
import com.mitera.bradelia.module.position.entity.JobHunterRequiresInfo;
import com.mitera.bradelia.module.position.entity.JobLoadFailedInfo;
import com.mitera.bradelia.module.position.entity.JobLoadingInfo;
import com.mitera.bradelia.module.position.entity.JobLocationMapInfo;
import com.mitera.bradelia.module.position.entity.JobOfflineStatusInfo;
import com.mitera.bradelia.module.position.entity.JobOverHeightInfo;
import com.mitera.bradelia.module.position.entity.JobRelationPositionInfo;
import com.mitera.bradelia.module.position.entity.JobRelativePositionTitleInfo;
import com.mitera.bradelia.module.position.entity.JobRequiredSkillsInfo;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerBossBaseInfoBean;
import net.bradelia.api.bean.job.ServerGeekCallInfoBean;
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;
import net.bradelia.api.bean.job.ServerJobHeadHunterInfoBean;
import net.bradelia.api.bean.job.ServerRelatedJobInfoBean;
import net.bradelia.api.bean.job.ServerRelatedJobItemBean;

/**
 * 职位详情列表装配工具
 */
public class JobDetailResponseListBuilder extends JobListDividers {

    /**
     * buildType 0-数据正常，1-加载中，其他-加载失败
     */
    public static List<BaseJobInfoBean> buildItems(GetJobDetailResponse resp, int buildType) {
        // The header is added before the state check, so a loading or failed page still shows the
        // basic info when resp carries jobBaseInfo. With buildType 0 and a null resp, no header is
        // added and control falls to the failed branch, so the result is one divider followed by
        // the load-failed item.
        List<BaseJobInfoBean> items = new ArrayList<>();

        // 1.基本信息
        JobBasicInfo basicInfo = createBasicInfo(resp);
        if (basicInfo != null) {
            items.add(basicInfo);
        }

        // The resp null check guards the factories below, which, apart from createBasicInfo, read
        // resp fields without checking resp itself.
        if (buildType == 0 && resp != null) {
            List<BaseJobInfoBean> monitorItems;
            if (isHeadhunter(resp)) {
                monitorItems = buildHunterItems(resp);
            } else {
                monitorItems = buildBossItems(resp);
            }

            if (!LList.isEmpty(monitorItems)) {
                items.addAll(monitorItems);
            }
            // 超出详情页高度
            items.add(new JobOverHeightInfo(98));
        } else if (buildType == 1) { // 1-加载中
            // Each placeholder follows a default divider, which sits below the header when one was
            // added.
            items.add(createDefaultDivider());
            items.add(new JobLoadingInfo(99));
        } else {
            items.add(createDefaultDivider());
            items.add(new JobLoadFailedInfo(100));
        }

        return items;
    }

    /**
     * A response counts as headhunter only when headhunterInfo exists and its isHeadhunter flag is
     * set; a headhunterInfo that is present but not flagged still gets the boss layout.
     */
    private static boolean isHeadhunter(GetJobDetailResponse resp) {
        return resp.headhunterInfo != null && resp.headhunterInfo.isHeadhunter;
    }

    private static List<BaseJobInfoBean> buildBossItems(GetJobDetailResponse resp) {
        List<BaseJobInfoBean> items = new ArrayList<>();

        // Both candidates are built up front, but only one fills the top slot. The
        // hiring-emergency item wins, the comment item is used only without it, and a plain
        // divider is the fallback, so the slot always holds exactly one item.
        JobHiringEmergencyInfo emergencyInfo = createHiringEmergencyInfo(resp);
        JobGeekCallCommentInfo callCommentInfo = createGeekCallCommentInfo(resp);
        if (emergencyInfo != null) {
            items.add(emergencyInfo);
        } else if (callCommentInfo != null) {
            items.add(callCommentInfo);
        } else {
            items.add(createDefaultDivider());
        }

        // 2.招聘者信息
        JobBossInfo bossInfo = createBossInfo(resp);
        // No divider is added before the boss card because the top slot above always supplies one
        // item.
        if (bossInfo != null) {
            items.add(bossInfo);
        }
        // 招聘者说
        JobBossTalkInfo talkInfo = createBossTalkInfo(resp);
        if (talkInfo != null) {
            items.add(createDefaultDivider());
            items.add(talkInfo);
        }
        // 3.职位描述
        JobDescriptionInfo jdInfo = createDescriptionInfo(resp);
        if (jdInfo != null) {
            items.add(createDefaultDivider());
            items.add(jdInfo);
        }
        // 4.技能
        JobRequiredSkillsInfo skillsInfo = createRequiredSkillsInfo(resp);
        if (skillsInfo != null) {
            items.add(createDefaultDivider());
            items.add(skillsInfo);
        }
        // 5.公司介绍
        JobComIntroInfo comIntroInfo = createComIntroInfo(resp, false);
        if (comIntroInfo != null) {
            items.add(createDefaultDivider());
            items.add(comIntroInfo);
        }
        // 6.公司
        JobComInfo comInfo = createComInfo(resp);
        if (comInfo != null) {
            items.add(createDefaultDivider());
            items.add(comInfo);
        }
        // 7.地址
        JobLocationMapInfo mapInfo = createLocationMapInfo(resp);
        if (mapInfo != null) {
            // This repeats the map URL test in createLocationMapInfo. A map with a static image is
            // added bare, while the variant without one is wrapped in a default divider before it
            // and a spaced divider after it. With no map item, as for an invalid job, a single
            // default divider keeps the sections apart.
            if (resp.jobBaseInfo != null && !TextUtils.isEmpty(resp.jobBaseInfo.staticMapUrl)) {
                items.add(mapInfo);
            } else {
                items.add(createDefaultDivider());
                items.add(mapInfo);
                items.add(createDivider(true));
            }
        } else {
            items.add(createDefaultDivider());
        }
        // 8.温馨提示
        JobHiringTipsInfo tipsInfo = createHiringTipsInfo(resp);
        if (tipsInfo != null) {
            // In this layout the tips follow the map block directly, unlike the hunter layout,
            // which puts a spaced divider before them.
            items.add(tipsInfo);
        }
        // 9.竞争力
        JobCompetitiveInfo competitiveInfo = createCompetitiveInfo(resp);
        if (competitiveInfo != null) {
            items.add(createDivider(true));
            items.add(competitiveInfo);
        }
        // 10.职位下线状态
        JobOfflineStatusInfo offlineStatusInfo = createOfflineStatusInfo(resp);
        if(offlineStatusInfo != null){
            items.add(createDefaultDivider());
            items.add(offlineStatusInfo);
        }

        // 11.该职位在招类似职位
        List<JobRelationPositionInfo> list = createRelationPositionList(resp);
        if (!LList.isEmpty(list)) {
            // Each related position is followed by a default divider, so with two related jobs the
            // tail reads: spaced divider, title, job, divider, job, divider.
            items.add(createDivider(true));

            JobRelativePositionTitleInfo titleInfo = createRelativePositionTitleInfo();
            items.add(titleInfo);

            for (JobRelationPositionInfo info : list) {
                if (info != null) {
                    items.add(info);
                    items.add(createDefaultDivider());
                }
            }
        }

        return items;
    }

    private static List<BaseJobInfoBean> buildHunterItems(GetJobDetailResponse resp) {
        List<BaseJobInfoBean> items = new ArrayList<>();

        // The hunter layout has no emergency or comment slot; a fixed divider separates the header
        // from the hunter card.
        items.add(createDefaultDivider());
        // 2.猎头信息
        JobHunterInfo hunterInfo = createHunterInfo(resp);
        if (hunterInfo != null) {
            items.add(hunterInfo);
        }
        // 3.职位描述
        JobDescriptionInfo jdInfo = createDescriptionInfo(resp);
        if (jdInfo != null) {
            items.add(createDefaultDivider());
            items.add(jdInfo);
        }
        // 4.技能
        JobRequiredSkillsInfo skillsInfo = createRequiredSkillsInfo(resp);
        if (skillsInfo != null) {
            items.add(createDefaultDivider());
            items.add(skillsInfo);
        }
        // 5.具体要求
        JobHunterRequiresInfo requiresInfo = createHunterRequiresInfo(resp);
        if(requiresInfo != null){
            items.add(createDefaultDivider());
            items.add(requiresInfo);
        }
        // 6.公司介绍
        JobComIntroInfo comIntroInfo = createComIntroInfo(resp, true);
        if (comIntroInfo != null) {
            items.add(createDefaultDivider());
            items.add(comIntroInfo);
        }
        // 7.公司
        JobHunterComInfo hunterComInfo = createHunterComInfo(resp);
        if (hunterComInfo != null) {
            items.add(createDefaultDivider());
            items.add(hunterComInfo);
        }
        // 8.温馨提示
        JobHiringTipsInfo tipsInfo = createHiringTipsInfo(resp);
        if (tipsInfo != null) {
            items.add(createDivider(true));
            items.add(tipsInfo);
        }
        // 9.职位下线状态
        JobOfflineStatusInfo offlineStatusInfo = createOfflineStatusInfo(resp);
        if(offlineStatusInfo != null){
            items.add(createDefaultDivider());
            items.add(offlineStatusInfo);
        }

        return items;
    }

    private static JobBasicInfo createBasicInfo(GetJobDetailResponse resp) {
        // This is the only factory that accepts a null resp, because buildItems calls it before
        // its own null check.
        JobBasicInfo info = null;
        if (resp != null && resp.jobBaseInfo != null) {
            boolean isHunter = isHeadhunter(resp);
            info = new JobBasicInfo(3, resp.jobBaseInfo, isHunter);
        }
        return info;
    }

    private static JobDescriptionInfo createDescriptionInfo(GetJobDetailResponse resp) {
        JobDescriptionInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        // The description needs a valid job and a non-empty jobDesc. The skills, tips, company and
        // related-job factories use the same isJobValid gate.
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && !TextUtils.isEmpty(jobBaseInfo.jobDesc)) {
            info = new JobDescriptionInfo(4, jobBaseInfo.jobDesc);
        }
        return info;
    }

    private static JobRequiredSkillsInfo createRequiredSkillsInfo(GetJobDetailResponse resp) {
        JobRequiredSkillsInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && !LList.isEmpty(jobBaseInfo.requiredSkills)) {
            info = new JobRequiredSkillsInfo(5, jobBaseInfo.requiredSkills);
        }
        return info;
    }

    private static JobHunterRequiresInfo createHunterRequiresInfo(GetJobDetailResponse resp){
        JobHunterRequiresInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        if(jobBaseInfo != null && jobBaseInfo.isJobValid()){
            ServerJobHeadHunterInfoBean hunterInfoBean = resp.headhunterInfo;
            // Either department or reportObject is enough; the item is skipped only when both are
            // empty.
            if(hunterInfoBean != null && (!TextUtils.isEmpty(hunterInfoBean.department) || !TextUtils.isEmpty(hunterInfoBean.reportObject))){
                info = new JobHunterRequiresInfo(15, hunterInfoBean);
            }
        }
        return info;
    }

    private static JobComIntroInfo createComIntroInfo(GetJobDetailResponse resp, boolean isHunter) {
        JobComIntroInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid()) {
            // Headhunter jobs describe the company with headhunterInfo.companyDesc. Boss jobs use
            // the team description or the team lure list, and one non-empty value is enough: an
            // empty teamDesc with two lures still builds the item.
            if (isHunter) {
                if (resp.headhunterInfo != null && !TextUtils.isEmpty(resp.headhunterInfo.companyDesc)) {
                    info = new JobComIntroInfo(6, resp.headhunterInfo.companyDesc, true);
                }
            } else {
                if (resp.bossBaseInfo != null
                        && (!TextUtils.isEmpty(resp.bossBaseInfo.teamDesc) || !LList.isEmpty(resp.bossBaseInfo.teamLureList))) {
                    info = new JobComIntroInfo(6, resp.bossBaseInfo.teamDesc, resp.bossBaseInfo.teamLureList, false);
                }
            }
        }
        return info;
    }

    private static JobHunterComInfo createHunterComInfo(GetJobDetailResponse resp) {
        JobHunterComInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        // Both brandComInfo and headhunterInfo are required; if either is missing, the company
        // section is dropped from the hunter layout.
        if (jobBaseInfo != null && jobBaseInfo.isJobValid()
                && resp.brandComInfo != null && resp.headhunterInfo != null) {
            info = new JobHunterComInfo(16, resp.brandComInfo, resp.headhunterInfo);
        }
        return info;
    }


    private static JobComInfo createComInfo(GetJobDetailResponse resp) {
        JobComInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && resp.brandComInfo != null) {
            info = new JobComInfo(7, resp.brandComInfo);
        }
        return info;
    }

    private static JobBossInfo createBossInfo(GetJobDetailResponse resp) {
        JobBossInfo info = null;
        // Unlike most factories, the boss card is not gated on isJobValid, so it still shows for
        // an offline job. A missing geekInfoRightInfo gives an empty boss comment rather than
        // null.
        if (resp.jobBaseInfo != null && resp.bossBaseInfo != null && resp.brandComInfo != null) {
            String bossComment = resp.geekInfoRightInfo != null ? resp.geekInfoRightInfo.bossComment : "";
            info = new JobBossInfo(8, resp.bossBaseInfo, resp.jobBaseInfo, resp.brandComInfo, bossComment);
        }
        return info;
    }

    private static JobHunterInfo createHunterInfo(GetJobDetailResponse resp) {
        JobHunterInfo info = null;
        // This is also built without the isJobValid check; only base info and bossBaseInfo are
        // required.
        if(resp.jobBaseInfo != null && resp.bossBaseInfo != null){
            info = new JobHunterInfo(14, resp.bossBaseInfo, resp.jobBaseInfo);
        }
        return info;
    }

    private static JobHiringTipsInfo createHiringTipsInfo(GetJobDetailResponse resp) {
        JobHiringTipsInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && !TextUtils.isEmpty(jobBaseInfo.kindlyReminder)) {
            info = new JobHiringTipsInfo(12, jobBaseInfo.kindlyReminder);
        }
        return info;
    }

    private static JobLocationMapInfo createLocationMapInfo(GetJobDetailResponse resp) {
        JobLocationMapInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid()) {
            // An empty staticMapUrl selects one map variant and a non-empty one selects the other;
            // buildBossItems checks the same field to choose its dividers.
            if (TextUtils.isEmpty(jobBaseInfo.staticMapUrl)) {
                info = new JobLocationMapInfo(11, jobBaseInfo);
            } else {
                info = new JobLocationMapInfo(10, jobBaseInfo);
            }
        }
        return info;
    }

    private static JobCompetitiveInfo createCompetitiveInfo(GetJobDetailResponse resp) {
        JobCompetitiveInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        // isFriend is false when relationInfo is absent, and it is computed even when no item is
        // built.
        boolean isFriend = resp.relationInfo != null && resp.relationInfo.isFriend;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && resp.competitiveInfo != null) {
            info = new JobCompetitiveInfo(13, isFriend, resp.competitiveInfo);
        }
        return info;
    }

    private static JobOfflineStatusInfo createOfflineStatusInfo(GetJobDetailResponse resp) {
        JobOfflineStatusInfo info = null;
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        // This is the exact inverse of the isJobValid gate, so the offline item appears whenever
        // the content sections are suppressed. Without base info the item gets job id 0.
        if (jobBaseInfo == null || !jobBaseInfo.isJobValid()) {
            long jobId = jobBaseInfo == null ? 0 : jobBaseInfo.jobId;
            info = new JobOfflineStatusInfo(jobId, 9);
        }
        return info;
    }

    private static JobHiringEmergencyInfo createHiringEmergencyInfo(GetJobDetailResponse resp) {
        JobHiringEmergencyInfo info = null;
        if (resp.jobBaseInfo != null && resp.jobBaseInfo.isJobValid()
                && resp.oneKeyResumeInfo != null && resp.oneKeyResumeInfo.isTopCardType()) {
            info = new JobHiringEmergencyInfo(1);
        }
        return info;
    }

    private static JobRelativePositionTitleInfo createRelativePositionTitleInfo() {
        return new JobRelativePositionTitleInfo(17);
    }

    private static List<JobRelationPositionInfo> createRelationPositionList(GetJobDetailResponse resp) {
        ServerJobBaseInfoBean jobBaseInfo = resp.jobBaseInfo;
        ServerRelatedJobInfoBean relatedJobInfo = resp.relatedJobInfo;
        ServerBossBaseInfoBean bossBaseInfoBean = resp.bossBaseInfo;
        if (bossBaseInfoBean == null || UserManager.getUserId() == bossBaseInfoBean.bossId) {
            //不能自己看自己的该职位在招类似职位列表
            return null;
        }
        // This returns null here; buildBossItems tests the result with LList.isEmpty before adding
        // the title.
        if (jobBaseInfo == null || !jobBaseInfo.isJobValid() || relatedJobInfo == null || LList.isEmpty(relatedJobInfo.relatedJobList)) {
            return null;
        }
        List<JobRelationPositionInfo> list = new ArrayList<>();
        for (ServerRelatedJobItemBean info : relatedJobInfo.relatedJobList) {
            // Null entries are skipped, so the returned list can be shorter than relatedJobList.
            if (info != null) {
                JobRelationPositionInfo positionInfo = new JobRelationPositionInfo(18, info);
                list.add(positionInfo);
            }
        }
        return list;
    }

    private static JobBossTalkInfo createBossTalkInfo(GetJobDetailResponse resp) {
        JobBossTalkInfo info = null;
        ServerJobBaseInfoBean jobBaseInfoBean = resp.jobBaseInfo;
        // Boss talk needs only a non-null bossTalkInfo on a valid job; buildBossItems places a
        // divider before its item.
        if (jobBaseInfoBean != null && jobBaseInfoBean.isJobValid() && resp.bossTalkInfo != null) {
            info = new JobBossTalkInfo(19, resp.bossTalkInfo);
        }
        return info;
    }

    private static JobGeekCallCommentInfo createGeekCallCommentInfo(GetJobDetailResponse resp) {
        JobGeekCallCommentInfo info = null;
        ServerJobBaseInfoBean jobBaseInfoBean = resp.jobBaseInfo;
        if (jobBaseInfoBean != null && jobBaseInfoBean.isJobValid()) {
            ServerGeekCallInfoBean callInfoBean = resp.geekInfoRightInfo;
            // The same bossComment also feeds the boss card through createBossInfo, so when this
            // item takes the top slot, the text reaches both items.
            if (callInfoBean != null && !TextUtils.isEmpty(callInfoBean.bossComment)) {
                info = new JobGeekCallCommentInfo(21, callInfoBean.bossComment);
            }
        }
        return info;
    }

}
