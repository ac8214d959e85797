/*
 * Turns a recruiter user and a job detail into the ordered item list for the job detail screen, or
 * into a single placeholder item while loading or after a failure. buildItems adds the page
 * sections in a fixed order and calls one private factory per section. Factories for optional
 * sections return null to drop that section. Each section present after the related-info item is
 * preceded by a default divider from JobListDividers. A trailing overflow-height item closes the
 * normal list.
 */
package com.mitera.bradelia.module.position.utils;

import android.text.TextUtils;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.JobDetailBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.position.entity.BaseJobInfoBean;
import com.mitera.bradelia.module.position.entity.JobBasicInfo;
import com.mitera.bradelia.module.position.entity.JobBossInfo;
import com.mitera.bradelia.module.position.entity.JobComInfo;
import com.mitera.bradelia.module.position.entity.JobComIntroInfo;
import com.mitera.bradelia.module.position.entity.JobDescriptionInfo;
import com.mitera.bradelia.module.position.entity.JobHotBannerInfo;
import com.mitera.bradelia.module.position.entity.JobLoadFailedInfo;
import com.mitera.bradelia.module.position.entity.JobLoadingInfo;
import com.mitera.bradelia.module.position.entity.JobOfflineStatusInfo;
import com.mitera.bradelia.module.position.entity.JobOverHeightInfo;
import com.mitera.bradelia.module.position.entity.JobRelatedInfo;
import com.mitera.bradelia.module.position.entity.JobRequiredSkillsInfo;
import com.mitera.bradelia.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位详情列表数据构造器
 */
public class JobDetailListBuilder extends JobListDividers {

    /**
     * loadType 0 means data is ready, 1 means loading, and any other value means failed. With
     * loadType 0 but a null recUser or jdBean, the returned list is empty rather than a
     * placeholder, so buildItems(null, bean, 0) yields zero items.
     */
    public static List<BaseJobInfoBean> buildItems(UserBean recUser,
                                                   JobDetailBean jdBean,
                                                   int loadType) {
        List<BaseJobInfoBean> items = new ArrayList<>();

        if (loadType == 0) {
            if (recUser != null && jdBean != null) {
                // 热招Banner
                JobHotBannerInfo hotBannerInfo = createHotBannerInfo(jdBean);
                if (hotBannerInfo != null) {
                    items.add(hotBannerInfo);
                }
                // 热招等信息
                JobRelatedInfo relInfo = createRelatedInfo(jdBean);
                // Related info is added whenever data is present and gets no divider before it;
                // the divider that follows separates it from the basic info.
                items.add(relInfo);
                // 1.基本信息
                items.add(createDefaultDivider());
                JobBasicInfo basicInfo = createBasicInfo(jdBean);
                items.add(basicInfo);
                // 2.职位描述
                JobDescriptionInfo jdInfo = createDescriptionInfo(jdBean);
                // The divider is added inside the null check, so an absent section leaves no
                // doubled dividers behind.
                if (jdInfo != null) {
                    items.add(createDefaultDivider());
                    items.add(jdInfo);
                }
                // 3.技能
                JobRequiredSkillsInfo skillsInfo = createRequiredSkillsInfo(jdBean);
                if (skillsInfo != null) {
                    items.add(createDefaultDivider());
                    items.add(skillsInfo);
                }
                // 4.公司介绍
                JobComIntroInfo comIntroInfo = createComIntroInfo(recUser);
                if (comIntroInfo != null) {
                    items.add(createDefaultDivider());
                    items.add(comIntroInfo);
                }
                // 5.公司
                JobComInfo comInfo = createComInfo(recUser, jdBean);
                items.add(createDefaultDivider());
                items.add(comInfo);
                // 6.招聘者信息
                JobBossInfo bossInfo = createBossInfo(recUser, jdBean);
                items.add(createDefaultDivider());
                items.add(bossInfo);
                // 7.职位下线状态
                JobOfflineStatusInfo offlineStatusInfo = createOfflineStatusInfo(jdBean);
                if (offlineStatusInfo != null) {
                    items.add(createDefaultDivider());
                    items.add(offlineStatusInfo);
                }
                //超出详情页高度
                items.add(new JobOverHeightInfo(98));
            }
        } else if (loadType == 1) { // 1-加载中
            items.add(new JobLoadingInfo(99));
        } else {
            items.add(new JobLoadFailedInfo(100));
        }

        return items;
    }

    /**
     * A banner is built only for bgTemplate 1 or 2. A value of 0 or 3 fails the range check, and
     * the page then starts with the related info.
     */
    private static JobHotBannerInfo createHotBannerInfo(JobDetailBean jdBean) {
        if (jdBean.jobHeadInfoBean != null
                && jdBean.jobHeadInfoBean.bgTemplate > 0
                && jdBean.jobHeadInfoBean.bgTemplate < 3) {
            JobHotBannerInfo info = new JobHotBannerInfo(1, jdBean.jobHeadInfoBean);
            return info;
        }

        return null;
    }

    private static JobRelatedInfo createRelatedInfo(JobDetailBean jdBean) {
        JobRelatedInfo info = new JobRelatedInfo(2, jdBean);
        return info;
    }

    private static JobBasicInfo createBasicInfo(JobDetailBean jdBean) {
        // jdBean.job is passed on as is, so basic info is built even when job is null; the
        // description and skills factories below do check it.
        JobBasicInfo info = new JobBasicInfo(3, jdBean.job);
        return info;
    }

    private static JobDescriptionInfo createDescriptionInfo(JobDetailBean jdBean) {
        if(jdBean.job != null && !TextUtils.isEmpty(jdBean.job.responsibility)){
            JobDescriptionInfo info = new JobDescriptionInfo(4, jdBean.job.responsibility);
            return info;
        }
        return null;
    }

    private static JobRequiredSkillsInfo createRequiredSkillsInfo(JobDetailBean jdBean) {
        if(jdBean.job != null && !TextUtils.isEmpty(jdBean.job.skillRequire)){
            // The single skill requirement string is split into separate entries by
            // ImageUtils.splitToList before it is wrapped in the skills item.
            List<String> skills = ImageUtils.splitToList(jdBean.job.skillRequire);
            JobRequiredSkillsInfo info = new JobRequiredSkillsInfo(5, skills);
            return info;
        }
        return null;
    }

    /**
     * recUser is dereferenced directly, which relies on buildItems having already checked it for
     * null.
     */
    private static JobComIntroInfo createComIntroInfo(UserBean recUser) {
        if (recUser.bossInfo != null
                && !TextUtils.isEmpty(recUser.bossInfo.advantageTitle)) {
            // Only the boss's advantage title is used here, with the same false flag that the
            // response-based builder passes for non-headhunter jobs.
            JobComIntroInfo info = new JobComIntroInfo(6, recUser.bossInfo.advantageTitle, false);
            return info;
        }
        return null;
    }

    private static JobComInfo createComInfo(UserBean recUser, JobDetailBean jdBean) {
        JobComInfo info = new JobComInfo(7, recUser, jdBean);
        return info;
    }

    private static JobBossInfo createBossInfo(UserBean recUser, JobDetailBean jdBean) {
        JobBossInfo info = new JobBossInfo(8, recUser, jdBean);
        return info;
    }

    private static JobOfflineStatusInfo createOfflineStatusInfo(JobDetailBean jdBean){
        JobBean job = jdBean.job;
        // The offline section is decided by UserManager.isJobOffline rather than by fields of the
        // bean, and job.id is read only when that check passes.
        if(UserManager.isJobOffline(job)){
            JobOfflineStatusInfo offlineStatusInfo = new JobOfflineStatusInfo(job.id, 9);
            return offlineStatusInfo;
        }
        return null;
    }
}
