/*
 * Turns a job detail response and a refresh state into the ordered list of BaseJobInfoBean items a
 * job detail page renders, each built with its own fixed integer code. buildJobDetailItems adds a
 * chat header when job base info exists, then either the full body, a loading item or a
 * load-failed item. The body comes from buildBossJobItems or buildHunterJobItems, chosen by the
 * headhunter flag. Every body section factory except offline status returns null unless
 * jobBaseInfo is present and isJobValid() holds; offline status does the opposite. So a valid job
 * shows content, and an invalid one shows mostly dividers and the offline notice. The divider
 * helpers come from the JobListDividers superclass.
 */
package com.mitera.bradelia.module.position.utils;

import android.text.TextUtils;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.position.entity.BaseJobInfoBean;
import com.mitera.bradelia.module.position.entity.JobBossTalkInfo;
import com.mitera.bradelia.module.position.entity.JobChatBasicInfo;
import com.mitera.bradelia.module.position.entity.JobComInfo;
import com.mitera.bradelia.module.position.entity.JobComIntroInfo;
import com.mitera.bradelia.module.position.entity.JobCompetitiveInfo;
import com.mitera.bradelia.module.position.entity.JobDescriptionInfo;
import com.mitera.bradelia.module.position.entity.JobHiringEmergencyInfo;
import com.mitera.bradelia.module.position.entity.JobHiringTipsInfo;
import com.mitera.bradelia.module.position.entity.JobHunterComInfo;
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
import net.bradelia.api.bean.job.ServerJobBaseInfoBean;
import net.bradelia.api.bean.job.ServerJobHeadHunterInfoBean;
import net.bradelia.api.bean.job.ServerRelatedJobInfoBean;
import net.bradelia.api.bean.job.ServerRelatedJobItemBean;

/**
 * Has only static methods; createDefaultDivider and createDivider are inherited from
 * JobListDividers rather than declared here.
 */
public class JobDetailItemBuilder extends JobListDividers {
    /**
     * A refreshState of 0 with non-null data builds the body, and 1 shows loading. Any other
     * value, and also 0 with null data, falls through to the load-failed branch. Example: 0 with
     * null data gives just a default divider and the load-failed item, because the chat header
     * needs data too. 1 with data that has jobBaseInfo gives header, default divider, loading.
     */
    public static List<BaseJobInfoBean> buildJobDetailItems(GetJobDetailResponse data, int refreshState) {
        List<BaseJobInfoBean> items = new ArrayList<>();

        // Built before the state check, so the header shows above the loading or failure item
        // whenever data and its jobBaseInfo are present.
        JobChatBasicInfo chatBasicInfo = createChatBasicInfo(data);
        if (chatBasicInfo != null) {
            items.add(chatBasicInfo);
        }

        if (refreshState == 0 && data != null) {
            List<BaseJobInfoBean> jobItems;
            if (isHeadhunter(data)) {
                // 猎头职位
                jobItems = buildHunterJobItems(data);
            } else {
                jobItems = buildBossJobItems(data);
            }
            if (!LList.isEmpty(jobItems)) {
                items.addAll(jobItems);
            }

            // Appended after every loaded body, including one where all sections were skipped.
            items.add(new JobOverHeightInfo(98));
        } else if (refreshState == 1) {
            items.add(createDefaultDivider());
            // 加载中提示
            items.add(new JobLoadingInfo(99));
        } else {
            items.add(createDefaultDivider());
            // 数据加载失败
            items.add(new JobLoadFailedInfo(100));
        }
        return items;
    }

    private static boolean isHeadhunter(GetJobDetailResponse data) {
        // A response without headhunterInfo is laid out as a regular boss job.
        return data.headhunterInfo != null && data.headhunterInfo.isHeadhunter;
    }

    private static List<BaseJobInfoBean> buildBossJobItems(GetJobDetailResponse data) {
        List<BaseJobInfoBean> jobItems = new ArrayList<>();

        // Exactly one leading item is added here. It is the hiring-emergency banner when the job
        // is valid and oneKeyResumeInfo reports the top-card type, and a default divider
        // otherwise.
        JobHiringEmergencyInfo hiringEmergencyInfo = createHiringEmergency(data);
        if (hiringEmergencyInfo != null) {
            jobItems.add(hiringEmergencyInfo);
        } else {
            jobItems.add(createDefaultDivider());
        }

        JobBossTalkInfo bossTalkInfo = createBossTalkInfo(data);
        if (bossTalkInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(bossTalkInfo);
        }
        JobDescriptionInfo jobDescriptionInfo = createJobDescription(data);
        if (jobDescriptionInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(jobDescriptionInfo);
        }
        JobRequiredSkillsInfo requiredSkillsInfo = createRequiredSkills(data);
        if (requiredSkillsInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(requiredSkillsInfo);
        }
        JobComIntroInfo comIntroInfo = createComIntro(data, false);
        if (comIntroInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(comIntroInfo);
        }
        JobComInfo comInfo = createComInfo(data);
        if (comInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(comInfo);
        }
        // Both the map's integer code and its surrounding dividers follow staticMapUrl. With a
        // URL, the map is added bare. Without one, it gets a default divider before it and a
        // visible divider after it. If the job is invalid there is no map, and a single default
        // divider takes its place.
        JobLocationMapInfo locationMapInfo = createLocationMap(data);
        if (locationMapInfo != null) {
            if (data.jobBaseInfo != null && !TextUtils.isEmpty(data.jobBaseInfo.staticMapUrl)) {
                jobItems.add(locationMapInfo);
            } else {
                jobItems.add(createDefaultDivider());
                jobItems.add(locationMapInfo);
                jobItems.add(createDivider(true));
            }
        } else {
            jobItems.add(createDefaultDivider());
        }

        // In this layout, hiring tips follow the map block with no divider of their own; the
        // hunter layout puts a visible divider before them.
        JobHiringTipsInfo hiringTipsInfo = createHiringTips(data);
        if (hiringTipsInfo != null) {
            jobItems.add(hiringTipsInfo);
        }
        JobCompetitiveInfo competitiveInfo = createCompetitiveInfo(data);
        if (competitiveInfo != null) {
            jobItems.add(createDivider(true));
            jobItems.add(competitiveInfo);
        }

        // Appears only when jobBaseInfo is missing or invalid. In that case every earlier factory
        // returned null, so the boss body is three default dividers (emergency fallback, map
        // fallback, the one here) followed by the offline item.
        JobOfflineStatusInfo offlineStatusInfo = createOfflineStatus(data);
        if (offlineStatusInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(offlineStatusInfo);
        }

        // createRelationPositions returns null, not an empty list, when any condition fails. It
        // can still return an empty list if every related entry is null; then no section is shown.
        List<JobRelationPositionInfo> relationPositions = createRelationPositions(data);
        // The visible divider and the title are added only when the list has at least one entry.
        // Each related row is followed by a default divider, and the null check repeats the one in
        // createRelationPositions.
        if (!LList.isEmpty(relationPositions)) {
            jobItems.add(createDivider(true));
            JobRelativePositionTitleInfo relativeTitle = createRelativeTitle();
            jobItems.add(relativeTitle);
            for (JobRelationPositionInfo relationPosition : relationPositions) {
                if (relationPosition != null) {
                    jobItems.add(relationPosition);
                    jobItems.add(createDefaultDivider());
                }
            }
        }
        return jobItems;
    }

    private static List<BaseJobInfoBean> buildHunterJobItems(GetJobDetailResponse data) {
        List<BaseJobInfoBean> jobItems = new ArrayList<>();

        // Added unconditionally, so an invalid hunter job's body is a default divider, another
        // default divider and the offline item.
        jobItems.add(createDefaultDivider());
        JobDescriptionInfo jobDescriptionInfo = createJobDescription(data);
        if (jobDescriptionInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(jobDescriptionInfo);
        }
        JobRequiredSkillsInfo requiredSkillsInfo = createRequiredSkills(data);
        if (requiredSkillsInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(requiredSkillsInfo);
        }
        // Unlike the boss layout, hunter jobs show department or report requirements and a hunter
        // company card. They leave out the emergency banner, boss talk, map, competitive and
        // related-position sections.
        JobHunterRequiresInfo hunterRequiresInfo = createHunterRequires(data);
        if (hunterRequiresInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(hunterRequiresInfo);
        }

        // Passing true makes the intro read headhunterInfo.companyDesc instead of
        // bossBaseInfo.teamDesc.
        JobComIntroInfo comIntroInfo = createComIntro(data, true);
        if (comIntroInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(comIntroInfo);
        }
        JobHunterComInfo hunterComInfo = createHunterComInfo(data);
        if (hunterComInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(hunterComInfo);
        }
        JobHiringTipsInfo hiringTipsInfo = createHiringTips(data);
        if (hiringTipsInfo != null) {
            jobItems.add(createDivider(true));
            jobItems.add(hiringTipsInfo);
        }
        JobOfflineStatusInfo offlineStatusInfo = createOfflineStatus(data);
        if (offlineStatusInfo != null) {
            jobItems.add(createDefaultDivider());
            jobItems.add(offlineStatusInfo);
        }
        return jobItems;
    }

    /**
     * Needs only a non-null jobBaseInfo, not a valid job, so an offline job still gets its header.
     * bossBaseInfo and brandComInfo are passed without null checks.
     */
    private static JobChatBasicInfo createChatBasicInfo(GetJobDetailResponse data) {
        JobChatBasicInfo bean = null;
        if (data != null && data.jobBaseInfo != null) {
            boolean isHeadhunter = isHeadhunter(data);
            bean = new JobChatBasicInfo(21, data.jobBaseInfo, data.bossBaseInfo, data.brandComInfo, isHeadhunter);
        }
        return bean;
    }

    /**
     * This and the later factories read data.jobBaseInfo without checking data for null. They are
     * only reached from the body builders, which run only after buildJobDetailItems has checked
     * data.
     */
    private static JobDescriptionInfo createJobDescription(GetJobDetailResponse data) {
        JobDescriptionInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && !TextUtils.isEmpty(jobBaseInfo.jobDesc)) {
            bean = new JobDescriptionInfo(4, jobBaseInfo.jobDesc);
        }
        return bean;
    }

    private static JobRequiredSkillsInfo createRequiredSkills(GetJobDetailResponse data) {
        JobRequiredSkillsInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && !LList.isEmpty(jobBaseInfo.requiredSkills)) {
            bean = new JobRequiredSkillsInfo(5, jobBaseInfo.requiredSkills);
        }
        return bean;
    }

    private static JobHunterRequiresInfo createHunterRequires(GetJobDetailResponse data) {
        JobHunterRequiresInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        // Needs a valid job plus at least one non-empty field among department and reportObject;
        // the whole headhunterInfo is then passed to the item.
        if (jobBaseInfo != null && jobBaseInfo.isJobValid()) {
            ServerJobHeadHunterInfoBean headhunterInfo = data.headhunterInfo;
            if (headhunterInfo != null
                    && (!TextUtils.isEmpty(headhunterInfo.department) || !TextUtils.isEmpty(headhunterInfo.reportObject))) {
                bean = new JobHunterRequiresInfo(15, headhunterInfo);
            }
        }
        return bean;
    }

    /**
     * One item type serves both layouts. The boolean picks the text source and is also stored in
     * the item.
     */
    private static JobComIntroInfo createComIntro(GetJobDetailResponse data, boolean headhunter) {
        JobComIntroInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid()) {
            if (headhunter) {
                if (data.headhunterInfo != null && !TextUtils.isEmpty(data.headhunterInfo.companyDesc)) {
                    bean = new JobComIntroInfo(6, data.headhunterInfo.companyDesc, true);
                }
            } else {
                if (data.bossBaseInfo != null && !TextUtils.isEmpty(data.bossBaseInfo.teamDesc)) {
                    bean = new JobComIntroInfo(6, data.bossBaseInfo.teamDesc, false);
                }
            }
        }
        return bean;
    }

    private static JobHunterComInfo createHunterComInfo(GetJobDetailResponse data) {
        JobHunterComInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid()
                && data.brandComInfo != null && data.headhunterInfo != null) {
            bean = new JobHunterComInfo(16, data.brandComInfo, data.headhunterInfo);
        }
        return bean;
    }

    /**
     * Beyond a valid job, needs only brandComInfo; the hunter company card below also needs
     * headhunterInfo.
     */
    private static JobComInfo createComInfo(GetJobDetailResponse data) {
        JobComInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && data.brandComInfo != null) {
            bean = new JobComInfo(7, data.brandComInfo);
        }
        return bean;
    }

    private static JobHiringTipsInfo createHiringTips(GetJobDetailResponse data) {
        JobHiringTipsInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && !TextUtils.isEmpty(jobBaseInfo.kindlyReminder)) {
            bean = new JobHiringTipsInfo(12, jobBaseInfo.kindlyReminder);
        }
        return bean;
    }

    /**
     * Picks between two integer codes purely on whether staticMapUrl is empty, and passes the job
     * bean either way.
     */
    private static JobLocationMapInfo createLocationMap(GetJobDetailResponse data) {
        JobLocationMapInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid()) {
            bean = TextUtils.isEmpty(jobBaseInfo.staticMapUrl) ? new JobLocationMapInfo(11, jobBaseInfo)
                    : new JobLocationMapInfo(10, jobBaseInfo);
        }
        return bean;
    }

    private static JobCompetitiveInfo createCompetitiveInfo(GetJobDetailResponse data) {
        JobCompetitiveInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        // A missing relationInfo counts as not a friend. The section itself exists only when the
        // job is valid and competitiveInfo is present.
        boolean isCompetitiveFriend = data.relationInfo != null && data.relationInfo.isFriend;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && data.competitiveInfo != null) {
            bean = new JobCompetitiveInfo(13, isCompetitiveFriend, data.competitiveInfo);
        }
        return bean;
    }

    /**
     * Inverts the other factories' guard: returns an item only when jobBaseInfo is missing or
     * invalid, using jobId 0 when there is no base info. Here the integer code is the second
     * constructor argument, after the id.
     */
    private static JobOfflineStatusInfo createOfflineStatus(GetJobDetailResponse data) {
        JobOfflineStatusInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        if (jobBaseInfo == null || !jobBaseInfo.isJobValid()) {
            long jobId = jobBaseInfo == null ? 0 : jobBaseInfo.jobId;
            bean = new JobOfflineStatusInfo(jobId, 9);
        }
        return bean;
    }

    /**
     * Both job validity and oneKeyResumeInfo.isTopCardType() must hold; otherwise the caller adds
     * a default divider instead.
     */
    private static JobHiringEmergencyInfo createHiringEmergency(GetJobDetailResponse data) {
        JobHiringEmergencyInfo bean = null;
        if (data.jobBaseInfo != null && data.jobBaseInfo.isJobValid()
                && data.oneKeyResumeInfo != null && data.oneKeyResumeInfo.isTopCardType()) {
            bean = new JobHiringEmergencyInfo(1);
        }
        return bean;
    }

    private static JobRelativePositionTitleInfo createRelativeTitle() {
        return new JobRelativePositionTitleInfo(17);
    }

    /**
     * Returns null when any of the checks fails. Otherwise it returns a new list with one item per
     * non-null related job, in the server's order. That list may be empty if all entries are null.
     */
    private static List<JobRelationPositionInfo> createRelationPositions(GetJobDetailResponse data) {
        List<JobRelationPositionInfo> relationPositions = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        ServerRelatedJobInfoBean relatedJobInfo = data.relatedJobInfo;
        ServerBossBaseInfoBean bossInfo = data.bossBaseInfo;
        // related positions are not shown when the viewer is the job's own boss
        if (bossInfo != null && UserManager.getUserId() != bossInfo.bossId
                && jobBaseInfo != null && jobBaseInfo.isJobValid()
                && relatedJobInfo != null && !LList.isEmpty(relatedJobInfo.relatedJobList)) {
            relationPositions = new ArrayList<>();
            for (ServerRelatedJobItemBean relatedJob : relatedJobInfo.relatedJobList) {
                if (relatedJob != null) {
                    relationPositions.add(new JobRelationPositionInfo(18, relatedJob));
                }
            }
        }
        return relationPositions;
    }

    /**
     * Needs a valid job and a non-null bossTalkInfo; only the boss layout calls it.
     */
    private static JobBossTalkInfo createBossTalkInfo(GetJobDetailResponse data) {
        JobBossTalkInfo bean = null;
        ServerJobBaseInfoBean jobBaseInfo = data.jobBaseInfo;
        if (jobBaseInfo != null && jobBaseInfo.isJobValid() && data.bossTalkInfo != null) {
            bean = new JobBossTalkInfo(19, data.bossTalkInfo);
        }
        return bean;
    }
}
