/*
 * Builds the row list for a resume from a UserBean, following the same section order and collapse
 * rules as the geek resume builder. The title and basic info rows are built from the UserBean
 * itself. Every other section reads from its geekInfo. Job intents come from jobIntentList, social
 * links from socialURLs, and Q&A from geekQuestInfoV2. This list has no related-recommendation
 * block, so the closing row follows Q&A directly.
 */
package com.mitera.bradelia.module.resume.utils;

import android.app.Activity;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.module.resume.entity.BaseResumeData;
import com.mitera.bradelia.module.resume.entity.ResumeBasicInfo;
import com.mitera.bradelia.module.resume.entity.ResumeDividerInfo;
import com.mitera.bradelia.module.resume.entity.ResumeEduInfo;
import com.mitera.bradelia.module.resume.entity.ResumeExpandInfo;
import com.mitera.bradelia.module.resume.entity.ResumeExpectInfo;
import com.mitera.bradelia.module.resume.entity.ResumeLoadFailedInfo;
import com.mitera.bradelia.module.resume.entity.ResumeLoadingInfo;
import com.mitera.bradelia.module.resume.entity.ResumeOverHeightInfo;
import com.mitera.bradelia.module.resume.entity.ResumeProjectInfo;
import com.mitera.bradelia.module.resume.entity.ResumeQAInfo;
import com.mitera.bradelia.module.resume.entity.ResumeSectionInfo;
import com.mitera.bradelia.module.resume.entity.ResumeSocialInfo;
import com.mitera.bradelia.module.resume.entity.ResumeTitleInfo;
import com.mitera.bradelia.module.resume.entity.ResumeWorkInfo;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerQuestionBean;
import net.bradelia.api.bean.ServerQuestionCategoryBean;

public class UserResumeBuilder extends ResumeBuilderBase {

    /**
     * 创建简历列表
     *
     * @param activity        Activity
     * @param userBean        userBean
     * @param loadState       简历数据的加载状态
     * @param showAllWork     是否显示全部工作经历信息
     * @param showAllProjects 是否显示全部项目经历信息
     * @return 简历信息的可视列表
     */
    public static List<BaseResumeData> buildUserResumeList(Activity activity, UserBean userBean, int loadState, boolean showAllWork,
                                                           boolean showAllProjects) {
        // Both the user and its geekInfo must be present, otherwise null is returned instead of a
        // list. Every later section dereferences geekInfo without checking it again.
        if (userBean == null || userBean.geekInfo == null) return null;

        // The local name refers to the user's GeekInfoBean, not a GeekBean.
        GeekInfoBean geekBean = userBean.geekInfo;

        List<BaseResumeData> resumes = new ArrayList<>();

        // 标题信息
        ResumeTitleInfo resumeTitleInfo = createTitleInfo(userBean);
        // The title and first divider are added before loadState is checked, so they appear in all
        // three states.
        resumes.add(resumeTitleInfo);
        resumes.add(createDefaultDivider());

        // 简历数据加载失败或者加载中的状态显示
        if (loadState == 0) {
            // 基本信息
            ResumeBasicInfo resumeBasicInfo = createBasicInfo(userBean);
            resumes.add(resumeBasicInfo);
            resumes.add(createDefaultDivider());

            // 求职意向
            ResumeExpectInfo resumeExpectInfo = createExpectInfo(geekBean);
            if (resumeExpectInfo != null) {
                ResumeSectionInfo resumeSectionInfo = createSectionInfo(activity.getString(R.string.string_geek_expect_title));
                resumes.add(resumeSectionInfo);
                resumes.add(resumeExpectInfo);
                resumes.add(createDefaultDivider());
            }

            // 工作信息
            List<ResumeWorkInfo> resumeWorkInfos = createWorkInfos(geekBean);
            if (resumeWorkInfos != null && resumeWorkInfos.size() > 0) {
                ResumeSectionInfo resumeSectionInfo = createSectionInfo(
                        geekBean.isFreshGraduate() ? activity.getString(R.string.string_geek_internship_title)
                                : activity.getString(R.string.string_geek_work_title));
                resumes.add(resumeSectionInfo);
                int size = resumeWorkInfos.size();
                // The list collapses only when there are more than three jobs and showAllWork is
                // false. Four jobs collapsed give: heading, w1, divider, w2, divider, w3,
                // expand(1, 4), divider.
                if (resumeWorkInfos.size() > 3 && !showAllWork) {
                    // 没有显示全部工作经历
                    List<ResumeWorkInfo> subResumeWorkInfos = resumeWorkInfos.subList(0, 3);
                    int subSize = subResumeWorkInfos.size();
                    for (int i = 0; i < subSize; i++) {
                        ResumeWorkInfo info = subResumeWorkInfos.get(i);
                        if (info != null) {
                            resumes.add(info);
                            // The divider is skipped after the third job so that the expand row
                            // directly follows it.
                            if (i < subSize - 1) {
                                resumes.add(createDefaultDivider());
                            }
                        }
                    }
                    resumes.add(createExpandInfo(1, size));
                    resumes.add(createDefaultDivider());
                } else {
                    // 显示所有工作经历信息
                    for (int i = 0; i < size; i++) {
                        ResumeWorkInfo info = resumeWorkInfos.get(i);
                        if (info != null) {
                            resumes.add(info);
                            resumes.add(createDefaultDivider());
                        }
                    }
                }
            }


            // 项目信息
            List<ResumeProjectInfo> resumeProjectInfos = createProjectInfos(geekBean);
            if (resumeProjectInfos != null && resumeProjectInfos.size() > 0) {
                ResumeSectionInfo resumeSectionInfo = createSectionInfo(activity.getString(R.string.string_geek_project_title));
                resumes.add(resumeSectionInfo);
                int size = resumeProjectInfos.size();
                // The same threshold of three applies to projects, with an expand row of type 2
                // carrying the total count.
                if (size > 3 && !showAllProjects) {
                    // 没有显示全部项目经历
                    List<ResumeProjectInfo> subResumeProjectInfos = resumeProjectInfos.subList(0, 3);
                    int subSize = subResumeProjectInfos.size();
                    for (int i = 0; i < subSize; i++) {
                        ResumeProjectInfo info = subResumeProjectInfos.get(i);
                        if (info != null) {
                            resumes.add(info);
                            if (i < subSize - 1) {
                                resumes.add(createDefaultDivider());
                            }
                        }
                    }
                    resumes.add(createExpandInfo(2, size));
                    resumes.add(createDefaultDivider());
                } else {
                    // 显示所有项目经历信息
                    for (int i = 0; i < size; i++) {
                        ResumeProjectInfo info = resumeProjectInfos.get(i);
                        if (info != null) {
                            resumes.add(info);
                            resumes.add(createDefaultDivider());
                        }
                    }
                }
            }

            // 教育信息
            List<ResumeEduInfo> resumeEduInfos = createEduInfos(geekBean);
            if (resumeEduInfos != null && resumeEduInfos.size() > 0) {
                ResumeSectionInfo resumeSectionInfo = createSectionInfo(activity.getString(R.string.string_geek_education_title));
                resumes.add(resumeSectionInfo);
                int size = resumeEduInfos.size();
                // Education is always listed in full.
                for (int i = 0; i < size; i++) {
                    ResumeEduInfo info = resumeEduInfos.get(i);
                    if (info != null) {
                        resumes.add(info);
                        resumes.add(createDefaultDivider());
                    }
                }
            }

            // 社交信息
            ResumeSocialInfo resumeSocialInfo = createSocialInfo(geekBean);
            // The social row is added bare, with no heading or divider.
            if (resumeSocialInfo != null) {
                resumes.add(resumeSocialInfo);
            }

            // 问答信息
            ResumeQAInfo resumeQAInfo = createQAInfo(geekBean.geekQuestInfoV2);
            if (resumeQAInfo != null) {
                ResumeDividerInfo resumeDividerInfo = createDividerInfo(true);
                resumes.add(resumeDividerInfo);
                // The heading uses the my-Q&A string, unlike the geek resume.
                ResumeSectionInfo resumeSectionInfo = createSectionInfo(activity.getString(R.string.string_my_qa_title));
                resumes.add(resumeSectionInfo);
                resumes.add(resumeQAInfo);

                int size = resumeQAInfo.size;
                // An expand row of type 3 appears only when the Q&A entry's size exceeds 1.
                if (size > 1) {
                    resumes.add(createDefaultDivider());
                    ResumeExpandInfo resumeExpandInfo = createExpandInfo(3, size);
                    resumes.add(resumeExpandInfo);
                }
            }

            // 列表末尾项
            resumes.add(new ResumeOverHeightInfo(98));
        } else if (loadState == 1) {
            // A loadState of 1 shows only a loading row.
            resumes.add(new ResumeLoadingInfo(99));
        } else {
            // Any loadState other than 0 or 1 is treated as failed.
            resumes.add(new ResumeLoadFailedInfo(100));
        }
        return resumes;
    }

    /**
     * 简历标题信息
     *
     * @param userBean userBean
     * @return 标题信息
     */
    private static ResumeTitleInfo createTitleInfo(UserBean userBean) {
        return new ResumeTitleInfo(2, userBean);
    }

    /**
     * 简历基本信息
     *
     * @param userBean userBean
     * @return 基本信息
     */
    private static ResumeBasicInfo createBasicInfo(UserBean userBean) {
        return new ResumeBasicInfo(3, userBean);
    }

    /**
     * 求职期望信息
     *
     * @param geekBean geekBean
     * @return 期望信息
     */
    private static ResumeExpectInfo createExpectInfo(GeekInfoBean geekBean) {
        ResumeExpectInfo resumeExpectInfo = null;
        // Only the first entry of jobIntentList becomes a row. When there is none, null is
        // returned and the section is omitted.
        JobIntentBean expect = LList.getElement(geekBean.jobIntentList, 0);
        if (expect != null) {
            resumeExpectInfo = new ResumeExpectInfo(4, expect);
        }
        return resumeExpectInfo;
    }

    /**
     * 工作经历信息
     *
     * @param geekBean geekBean
     * @return 工作经历信息
     */
    private static List<ResumeWorkInfo> createWorkInfos(GeekInfoBean geekBean) {
        List<ResumeWorkInfo> resumeWorkInfos = null;
        // An empty workList yields null. Null beans are dropped, so the presized list can end up
        // shorter than the source.
        if (!LList.isEmpty(geekBean.workList)) {
            int size = geekBean.workList.size();
            resumeWorkInfos = new ArrayList<>(size);
            for (WorkBean workBean : geekBean.workList) {
                if (workBean != null) {
                    ResumeWorkInfo info = new ResumeWorkInfo(
                            5, workBean);
                    resumeWorkInfos.add(info);
                }
            }
        }
        return resumeWorkInfos;
    }

    /**
     * 项目经历信息
     *
     * @param geekBean geekBean
     * @return 项目经历信息
     */
    private static List<ResumeProjectInfo> createProjectInfos(GeekInfoBean geekBean) {
        List<ResumeProjectInfo> resumeProjectInfos = null;
        // Same pattern for projects: null for an empty source, and null beans skipped.
        if (!LList.isEmpty(geekBean.projectList)) {
            int size = geekBean.projectList.size();
            resumeProjectInfos = new ArrayList<>(size);
            for (ProjectBean projectBean : geekBean.projectList) {
                if (projectBean != null) {
                    ResumeProjectInfo info = new ResumeProjectInfo(
                            6, projectBean);
                    resumeProjectInfos.add(info);
                }
            }
        }
        return resumeProjectInfos;
    }

    /**
     * 教育经历信息
     *
     * @param geekBean geekBean
     * @return 教育经历信息
     */
    private static List<ResumeEduInfo> createEduInfos(GeekInfoBean geekBean) {
        List<ResumeEduInfo> resumeEduInfos = null;
        // Same pattern for education entries.
        if (!LList.isEmpty(geekBean.eduList)) {
            int size = geekBean.eduList.size();
            resumeEduInfos = new ArrayList<>(size);
            for (EduBean eduBean : geekBean.eduList) {
                if (eduBean != null) {
                    ResumeEduInfo info = new ResumeEduInfo(
                            7, eduBean);
                    resumeEduInfos.add(info);
                }
            }
        }
        return resumeEduInfos;
    }

    /**
     * 社交信息
     *
     * @param geekBean geekBean
     * @return 社交信息
     */
    private static ResumeSocialInfo createSocialInfo(GeekInfoBean geekBean) {
        ResumeSocialInfo resumeSocialInfo = null;
        // Every social URL is packed into one entry.
        if (!LList.isEmpty(geekBean.socialURLs)) {
            resumeSocialInfo = new ResumeSocialInfo(8,
                    geekBean.socialURLs);
        }
        return resumeSocialInfo;
    }

    /**
     * 问答信息
     *
     * @param geekBean geekBean
     * @return 问答信息
     */
    private static ResumeQAInfo createQAInfo(ServerQuestionBean geekBean) {
        ResumeQAInfo resumeQAInfo = null;
        // The parameter here is the question bean itself, not a GeekInfoBean. Only the first
        // category and the overall answerCount are used.
        if (geekBean != null
                && !LList.isEmpty(geekBean.questList)) {
            ServerQuestionCategoryBean ca
                    = LList.getElement(geekBean.questList, 0);
            resumeQAInfo = new ResumeQAInfo(9, ca,
                    geekBean.answerCount);
        }
        return resumeQAInfo;
    }

    /**
     * 模块标题信息
     *
     * @param sectionLabel 标题文字
     * @return 模块标题信息
     */
    private static ResumeSectionInfo createSectionInfo(String sectionLabel) {
        return new ResumeSectionInfo(11,
                sectionLabel);
    }

    /**
     * 展开信息
     *
     * @param type 类型：1-工作经历展开，2-项目经历展开，3-多问答列表展开
     * @param size 条目总数
     * @return 展开信息
     */
    private static ResumeExpandInfo createExpandInfo(int type, int size) {
        // Type 1 is for work, 2 for projects and 3 for Q&A. The size is the section's full entry
        // count.
        return new ResumeExpandInfo(13,
                type, size);
    }

}
