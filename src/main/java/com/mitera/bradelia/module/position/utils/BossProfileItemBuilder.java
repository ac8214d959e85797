/*
 * Turns a boss profile response, an optional boss talk detail and the boss's job list into a flat,
 * ordered list of HPBaseInfoBean items for a profile page to render top to bottom. Each item is
 * built with its own fixed integer code. buildProfileItems is the only public entry: it picks a
 * headhunter or a regular boss layout, asks small private factories for each section, and puts a
 * visible divider before most sections a factory returns. A factory returns null when its source
 * data is absent or empty, and the builder then skips both the section and its divider. The list
 * ends with either the job rows or a single unregistered notice.
 */
package com.mitera.bradelia.module.position.utils;

import android.text.TextUtils;

import com.mitera.bradelia.module.position.entity.HPBaseInfoBean;
import com.mitera.bradelia.module.position.entity.HPBossComInfo;
import com.mitera.bradelia.module.position.entity.HPBossEduInfo;
import com.mitera.bradelia.module.position.entity.HPBossInfo;
import com.mitera.bradelia.module.position.entity.HPBossJobItem;
import com.mitera.bradelia.module.position.entity.HPBossMediaInfo;
import com.mitera.bradelia.module.position.entity.HPBossPersonalityInfo;
import com.mitera.bradelia.module.position.entity.HPBossPointViewInfo;
import com.mitera.bradelia.module.position.entity.HPBossTalkInfo;
import com.mitera.bradelia.module.position.entity.HPBossWorkInfo;
import com.mitera.bradelia.module.position.entity.HPDividerInfo;
import com.mitera.bradelia.module.position.entity.HPHunterEvaluationInfo;
import com.mitera.bradelia.module.position.entity.HPHunterInfo;
import com.mitera.bradelia.module.position.entity.HPHunterSelfDescriptionInfo;
import com.mitera.bradelia.module.position.entity.HPHunterWorkInfo;
import com.mitera.bradelia.module.position.entity.HPJobListTitleInfo;
import com.mitera.bradelia.module.position.entity.HPUnregisterInfo;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerBossHomePageBean;
import net.bradelia.api.bean.ServerBossProfileBean;
import net.bradelia.api.bean.ServerBossTalkDetailBean;
import net.bradelia.api.bean.ServerHunterHomePageBean;
import net.bradelia.api.bean.ServerJobItemBean;

/**
 * Holds only static factories and keeps no state, so each call builds a fresh list.
 */
public class BossProfileItemBuilder {
    /**
     * Returns an empty list, not null, when data is null, even if bossTalk or jobItems are given.
     * Otherwise the first item is always the boss or hunter header, which receives jobCount.
     * Example: a registered regular boss with only work experiences, a brand, no talk and two
     * non-null jobs yields header, divider, work, company (no divider of its own), divider, job
     * title, then a job and a hidden divider twice.
     */
    public static List<HPBaseInfoBean> buildProfileItems(ServerBossProfileBean data, ServerBossTalkDetailBean bossTalk, List<ServerJobItemBean> jobItems) {
        List<HPBaseInfoBean> list = new ArrayList<>();
        int jobCount = LList.getCount(jobItems);
        if (data != null) {
            // Computed once and used both to choose the layout and to flag every job row.
            boolean isHeadhunter = isHeadhunter(data);
            if (isHeadhunter) {
                list.add(createHunterInfo(data, jobCount));
                // Headhunter sections read hunterHomeProfile and userDescription instead of the
                // boss home profile, and none of their factories checks the unregister flag.
                HPHunterEvaluationInfo evaluationInfo = createHunterEvaluation(data.hunterHomeProfile);
                if (evaluationInfo != null) {
                    list.add(createDivider(true));
                    list.add(evaluationInfo);
                }
                HPHunterWorkInfo workInfo = createHunterWork(data.hunterHomeProfile);
                if (workInfo != null) {
                    list.add(createDivider(true));
                    list.add(workInfo);
                }
                HPHunterSelfDescriptionInfo descriptionInfo = createSelfDescription(data.userDescription);
                if (descriptionInfo != null) {
                    list.add(createDivider(true));
                    list.add(descriptionInfo);
                }
            } else {
                list.add(createBossInfo(data, jobCount));
                // Personality labels go directly under the header with no divider before them,
                // unlike every later section in this layout.
                HPBossPersonalityInfo personalityInfo = createPersonalityInfo(data);
                if (personalityInfo != null) {
                    list.add(personalityInfo);
                }
                HPBossMediaInfo mediaInfo = createMediaInfo(data);
                if (mediaInfo != null) {
                    list.add(createDivider(true));
                    list.add(mediaInfo);
                }
                HPBossWorkInfo workInfo = createWorkInfo(data);
                if (workInfo != null) {
                    list.add(createDivider(true));
                    list.add(workInfo);
                }
                HPBossEduInfo eduInfo = createEduInfo(data);
                if (eduInfo != null) {
                    list.add(createDivider(true));
                    list.add(eduInfo);
                }
                HPBossPointViewInfo pointViewInfo = createPointViewInfo(data);
                if (pointViewInfo != null) {
                    list.add(createDivider(true));
                    list.add(pointViewInfo);
                }

                // Media does not count here. When any of personality, work, education or
                // viewpoints is present, the company card gets showMargin true and no divider.
                // When none are present, it gets a visible divider before it and showMargin false.
                boolean hasInfo = personalityInfo != null || workInfo != null || eduInfo != null || pointViewInfo != null;
                HPBossComInfo comInfo = createComInfo(data, hasInfo);
                if (comInfo != null) {
                    if (!hasInfo) {
                        list.add(createDivider(true));
                    }
                    list.add(comInfo);
                }

                // Depends only on bossTalk being non-null, so the talk section can appear even for
                // an unregistered profile.
                HPBossTalkInfo talkInfo = createTalkInfo(bossTalk);
                if (talkInfo != null) {
                    list.add(createDivider(true));
                    list.add(talkInfo);
                }
            }
            // For an unregistered profile, the job section is replaced by one unregistered item
            // with no divider before it, even if jobItems is non-empty.
            if (!data.unregister) {
                if (jobCount > 0) {
                    list.add(createDivider(true));
                    HPJobListTitleInfo titleInfo = createJobListTitle();
                    list.add(titleInfo);
                    // Null entries are skipped. Each real job is followed by a hidden divider, so
                    // when jobs are shown the list ends with a hidden divider rather than a job.
                    for (ServerJobItemBean jobItem : jobItems) {
                        if (jobItem != null) {
                            HPBossJobItem hpBossJobItem = createJobItem(jobItem, isHeadhunter);
                            list.add(hpBossJobItem);
                            HPDividerInfo hiddenDivider = createHiddenDivider();
                            list.add(hiddenDivider);
                        }
                    }
                }
            } else {
                HPUnregisterInfo unregisterInfo = createUnregisterInfo();
                list.add(unregisterInfo);
            }
        }
        return list;
    }

    /**
     * Requires both a non-null headhunterInfo and its flag, so a profile without headhunterInfo is
     * laid out as a regular boss.
     */
    private static boolean isHeadhunter(ServerBossProfileBean data) {
        return data.headhunterInfo != null && data.headhunterInfo.isHeadhunter;
    }

    private static HPBossInfo createBossInfo(ServerBossProfileBean data, int jobCount) {
        return new HPBossInfo(0, data, jobCount);
    }

    private static HPHunterInfo createHunterInfo(ServerBossProfileBean data, int jobCount) {
        return new HPHunterInfo(1, data, jobCount);
    }

    /**
     * Only a non-empty highPraiseRate decides whether the section exists; highPraiseTags are
     * passed as they are.
     */
    private static HPHunterEvaluationInfo createHunterEvaluation(ServerHunterHomePageBean hunterHomePage) {
        if (hunterHomePage != null && !TextUtils.isEmpty(hunterHomePage.highPraiseRate)) {
            return new HPHunterEvaluationInfo(15, hunterHomePage.highPraiseRate, hunterHomePage.highPraiseTags);
        }
        return null;
    }

    /**
     * Any one of the four text fields being non-empty is enough, and the whole home page bean is
     * handed to the item.
     */
    private static HPHunterWorkInfo createHunterWork(ServerHunterHomePageBean hunterHomePage) {
        if (hunterHomePage != null && (!TextUtils.isEmpty(hunterHomePage.careerTime)
                || !TextUtils.isEmpty(hunterHomePage.industry)
                || !TextUtils.isEmpty(hunterHomePage.positionName)
                || !TextUtils.isEmpty(hunterHomePage.yearSalary))) {
            return new HPHunterWorkInfo(13, hunterHomePage);
        }
        return null;
    }

    private static HPHunterSelfDescriptionInfo createSelfDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            return new HPHunterSelfDescriptionInfo(14, description);
        }
        return null;
    }

    private static HPBossTalkInfo createTalkInfo(ServerBossTalkDetailBean talkDetailBean) {
        if (talkDetailBean != null) {
            return new HPBossTalkInfo(2, talkDetailBean);
        }
        return null;
    }

    private static HPBossJobItem createJobItem(ServerJobItemBean jobItemData, boolean isHunter) {
        return new HPBossJobItem(4, jobItemData, isHunter);
    }

    /**
     * The brand alone decides whether the card exists, and the unregister flag suppresses it. The
     * caller chooses showMargin from whether earlier detail sections were added.
     */
    private static HPBossComInfo createComInfo(ServerBossProfileBean data, boolean showMargin) {
        if (data.brand != null && !data.unregister) {
            return new HPBossComInfo(5, data.brand, showMargin);
        }
        return null;
    }

    private static HPJobListTitleInfo createJobListTitle() {
        return new HPJobListTitleInfo(3);
    }

    private static HPUnregisterInfo createUnregisterInfo() {
        return new HPUnregisterInfo(6);
    }

    /**
     * Either hobby or character labels being non-empty is enough; both lists are passed as they
     * are.
     */
    private static HPBossPersonalityInfo createPersonalityInfo(ServerBossProfileBean data) {
        if (!data.unregister) {
            ServerBossHomePageBean bossHomeProfile = data.bossHomeProfile;
            if (bossHomeProfile != null
                    && bossHomeProfile.labels != null
                    && (!LList.isEmpty(bossHomeProfile.labels.hobby)
                    || !LList.isEmpty(bossHomeProfile.labels.character))) {
                return new HPBossPersonalityInfo(8,
                        bossHomeProfile.labels.hobby,
                        bossHomeProfile.labels.character);
            }
        }
        return null;
    }

    /**
     * This factory and the work and education factories below share one guard: not unregistered,
     * bossHomeProfile present and the relevant list non-empty.
     */
    private static HPBossMediaInfo createMediaInfo(ServerBossProfileBean data) {
        if (!data.unregister && data.bossHomeProfile != null
                && !LList.isEmpty(data.bossHomeProfile.bossMedia)) {
            return new HPBossMediaInfo(12, data.bossHomeProfile.bossMedia);
        }
        return null;
    }

    private static HPBossWorkInfo createWorkInfo(ServerBossProfileBean data) {
        if (!data.unregister && data.bossHomeProfile != null
                && !LList.isEmpty(data.bossHomeProfile.bossWorkExperiences)) {
            return new HPBossWorkInfo(9, data.bossHomeProfile.bossWorkExperiences);
        }
        return null;
    }

    private static HPBossEduInfo createEduInfo(ServerBossProfileBean data) {
        if (!data.unregister && data.bossHomeProfile != null
                && !LList.isEmpty(data.bossHomeProfile.bossEduExperiences)) {
            return new HPBossEduInfo(10, data.bossHomeProfile.bossEduExperiences);
        }
        return null;
    }

    /**
     * Checks one level deeper than its siblings: bossQuestInfo must be non-null before its
     * questList is tested.
     */
    private static HPBossPointViewInfo createPointViewInfo(ServerBossProfileBean data) {
        if (!data.unregister && data.bossHomeProfile != null
                && data.bossHomeProfile.bossQuestInfo != null
                && !LList.isEmpty(data.bossHomeProfile.bossQuestInfo.questList)) {
            return new HPBossPointViewInfo(11, data.bossHomeProfile.bossQuestInfo.questList);
        }
        return null;
    }

    /**
     * Visible and hidden dividers share one integer code and differ only in the display flag.
     */
    private static HPDividerInfo createDivider(boolean display) {
        return new HPDividerInfo(99, display);
    }

    private static HPDividerInfo createHiddenDivider() {
        return createDivider(false);
    }
}
