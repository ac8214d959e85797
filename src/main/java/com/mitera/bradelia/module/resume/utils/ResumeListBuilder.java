/*
 * Turns a GeekBean into the ordered list of BaseResumeData items that make up a geek's resume.
 * buildResumeList always starts with the title row and a divider when the bean is present, then
 * branches on loadState: 0 appends the full resume, 1 a single loading row, and any other value a
 * single failed row. The private helpers wrap the bean's sub-lists into items and return null when
 * there is nothing to show, so a section and its heading appear only when its helper yields data.
 * Work and project sections collapse to three entries plus an expand row unless the matching
 * show-more flag is set, so changing a flag means building the list again.
 */
package com.mitera.bradelia.module.resume.utils;

import android.app.Activity;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.module.resume.entity.BaseResumeData;
import com.mitera.bradelia.module.resume.entity.ResumeBasicInfo;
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

import net.bradelia.api.bean.ServerQuestionCategoryBean;

/**
 * Keeps no state, so every call builds a fresh list; createDefaultDivider and createDividerInfo
 * come from ResumeBuilderBase.
 */
public class ResumeListBuilder extends ResumeBuilderBase {
    /**
     * Returns null when geekBean is null. activity is used only to resolve section headings from
     * string resources, so it must be non-null whenever loadState is 0 and a titled section
     * exists.
     */
    public static List<BaseResumeData> buildResumeList(Activity activity, GeekBean geekBean,
                                                       int loadState, boolean isShowMoreWork,
                                                       boolean isShowMoreProject) {
        List<BaseResumeData> geekResumeList = null;
        if (geekBean != null) {
            geekResumeList = new ArrayList();
            //标题部分
            geekResumeList.add(createTitleInfo(geekBean));
            //分隔线
            geekResumeList.add(createDefaultDivider());
            //请求成功，显示
            if (loadState == 0) {
                //基本信息
                geekResumeList.add(createBasicInfo(geekBean));
                //分隔线
                geekResumeList.add(createDefaultDivider());
                //期望信息(只显示一条)
                ResumeExpectInfo expectInfo = createExpectInfo(geekBean);
                // Only the first expectation is shown; without one, neither the heading nor the
                // trailing divider is added.
                if (expectInfo != null) {
                    //小标题：期望
                    geekResumeList.add(createSectionInfo(activity.getString(R.string.string_geek_expect_title)));
                    //期望信息
                    geekResumeList.add(expectInfo);
                    //分隔线
                    geekResumeList.add(createDefaultDivider());
                }

                //工作经历/实习经历
                List<ResumeWorkInfo> workInfoList = getWorkInfoList(geekBean);
                // The heading depends on isGraduate: the internship title for graduates, the work
                // title otherwise. The counts used below are taken after getWorkInfoList dropped
                // null beans.
                if (workInfoList != null && workInfoList.size() > 0) {
                    //小标题：工作经历/实习经历
                    geekResumeList.add(createSectionInfo(geekBean.isGraduate ?
                            activity.getString(R.string.string_geek_internship_title) :
                            activity.getString(R.string.string_geek_work_title)));
                    //显示前三条
                    int totalWorkCount = workInfoList.size();
                    // Collapse only when more than three entries exist and the caller has not
                    // asked for all. With five entries the items are W1, divider, W2, divider, W3,
                    // expand(1, 5), divider; no divider follows W3 because the expand row sits
                    // directly under it. Exactly three entries take the else branch.
                    if (workInfoList.size() > 3 && !isShowMoreWork) {
                        //工作经历
                        List<ResumeWorkInfo> tempList = workInfoList.subList(0, 3);
                        int tempWorkCount = tempList.size();
                        for (int i = 0; i < tempWorkCount; i++) {
                            ResumeWorkInfo resumeWorkInfo = tempList.get(i);
                            if (resumeWorkInfo != null) {
                                //工作经历信息
                                geekResumeList.add(resumeWorkInfo);
                                //分隔线
                                if (i < tempWorkCount - 1) {
                                    geekResumeList.add(createDefaultDivider());
                                }
                            }
                        }
                        //展开（1：工作经历）
                        geekResumeList.add(createExpandInfo(1, totalWorkCount));
                        //分隔线
                        geekResumeList.add(createDefaultDivider());
                    } else {
                        // Expanded or short list: every entry is followed by a divider, including
                        // the last, so five entries yield ten items.
                        int totalWorkSize = workInfoList.size();
                        for (int i = 0; i < totalWorkSize; i++) {
                            ResumeWorkInfo resumeWorkInfo = workInfoList.get(i);
                            if (resumeWorkInfo != null) {
                                //工作经历信息
                                geekResumeList.add(resumeWorkInfo);
                                //分隔线
                                geekResumeList.add(createDefaultDivider());
                            }
                        }
                    }
                }

                //项目经历
                List<ResumeProjectInfo> projectInfoList = getProjectInfoList(geekBean);
                if (projectInfoList != null && projectInfoList.size() > 0) {
                    //小标题：项目经历
                    geekResumeList.add(createSectionInfo(activity.getString(R.string.string_geek_project_title)));
                    //显示前三条
                    int totalProjectCount = projectInfoList.size();
                    // Same collapsing rule as work experience: above three entries with
                    // isShowMoreProject false, the first three are shown and the expand row
                    // carries the full count, e.g. expand(2, 4) for four projects.
                    if (totalProjectCount > 3 && !isShowMoreProject) {
                        List<ResumeProjectInfo> tempList = projectInfoList.subList(0, 3);
                        int tempProjectCount = tempList.size();
                        for (int i = 0; i < tempProjectCount; i++) {
                            ResumeProjectInfo resumeProjectInfo = tempList.get(i);
                            if (resumeProjectInfo != null) {
                                //项目经历信息
                                geekResumeList.add(resumeProjectInfo);
                                //分隔线
                                if (i < tempProjectCount - 1) {
                                    geekResumeList.add(createDefaultDivider());
                                }
                            }
                        }
                        //展开（2：项目经历）
                        geekResumeList.add(createExpandInfo(2, totalProjectCount));
                        //分隔线
                        geekResumeList.add(createDefaultDivider());
                    } else {
                        int totalProjectSize = projectInfoList.size();
                        for (int i = 0; i < totalProjectSize; i++) {
                            ResumeProjectInfo resumeProjectInfo = projectInfoList.get(i);
                            if (resumeProjectInfo != null) {
                                //项目经历
                                geekResumeList.add(resumeProjectInfo);
                                //分隔线
                                geekResumeList.add(createDefaultDivider());
                            }
                        }
                    }
                }

                //教育经历
                List<ResumeEduInfo> eduInfoList = getEduInfoList(geekBean);
                // Education is never collapsed; every entry gets a trailing divider.
                if (eduInfoList != null && eduInfoList.size() > 0) {
                    //小标题：教育经历
                    geekResumeList.add(createSectionInfo(activity.getString(R.string.string_geek_education_title)));
                    //教育经历信息
                    int eduSize = eduInfoList.size();
                    for (int i = 0; i < eduSize; i++) {
                        ResumeEduInfo eduInfo = eduInfoList.get(i);
                        if (eduInfo != null) {
                            geekResumeList.add(eduInfo);
                            //分隔线
                            geekResumeList.add(createDefaultDivider());
                        }
                    }
                }

                //社交媒体
                ResumeSocialInfo socialInfo = createSocialInfo(geekBean);
                // The social row gets no divider of its own; it follows the previous section's
                // trailing divider.
                if (socialInfo != null) {
                    geekResumeList.add(socialInfo);
                }

                //基础问答
                ResumeQAInfo resumeQAInfo = createQAInfo(geekBean);
                // The QA block opens with createDividerInfo(true) instead of the default divider.
                // A divider and an expand row carrying the item's size are appended only when that
                // size exceeds one, e.g. size 4 gives expand(3, 4); size 1 shows the item alone.
                if (resumeQAInfo != null) {
                    //分隔线
                    geekResumeList.add(createDividerInfo(true));
                    //小标题：基础问答
                    geekResumeList.add(createSectionInfo(activity.getString(R.string.string_geek_qa_title)));
                    //基础问答信息
                    geekResumeList.add(resumeQAInfo);
                    int qaSize = resumeQAInfo.size;
                    //分隔线&展开
                    if (qaSize > 1) {
                        //分隔线
                        geekResumeList.add(createDefaultDivider());
                        //展开（3：基础问答）
                        geekResumeList.add(createExpandInfo(3, qaSize));
                    }
                }

                //height limit
                geekResumeList.add(new ResumeOverHeightInfo(98));
            }
            //还没请求到数据，显示loading
            else if (loadState == 1) {
                // Loading and failed states carry just the header and one status row; no resume
                // sections and no height-limit row are added.
                geekResumeList.add(new ResumeLoadingInfo(99));
            }
            //加载数据失败
            else {
                // Any loadState other than 0 or 1 lands here.
                geekResumeList.add(new ResumeLoadFailedInfo(100));
            }
        }
        return geekResumeList;
    }

    //标题信息
    private static ResumeTitleInfo createTitleInfo(GeekBean geekBean) {
        return new ResumeTitleInfo(2, geekBean);
    }

    //基本信息
    private static ResumeBasicInfo createBasicInfo(GeekBean geekBean) {
        return new ResumeBasicInfo(3, geekBean);
    }

    //期望信息
    private static ResumeExpectInfo createExpectInfo(GeekBean geekBean) {
        // Only index 0 of expectList is read; a null result skips the expect section entirely.
        JobIntentBean jobIntentBean = LList.getElement(geekBean.expectList, 0);
        if (jobIntentBean != null) {
            return new ResumeExpectInfo(4, jobIntentBean);
        }
        return null;
    }

    //工作经历信息
    private static List<ResumeWorkInfo> getWorkInfoList(GeekBean geekBean) {
        List<ResumeWorkInfo> workInfoList = null;
        // Returns null rather than an empty list when workList is empty, which is why the caller
        // checks both null and size. Null beans are skipped, so the result can be shorter than
        // workList; the capacity is sized to the source.
        if (!LList.isEmpty(geekBean.workList)) {
            int totalWorkSize = geekBean.workList.size();
            workInfoList = new ArrayList(totalWorkSize);
            for (WorkBean workBean : geekBean.workList) {
                if (workBean == null) {
                    continue;
                }
                ResumeWorkInfo resumeWorkInfo = new ResumeWorkInfo(5, workBean);
                workInfoList.add(resumeWorkInfo);
            }
        }
        return workInfoList;
    }

    //项目经历信息
    private static List<ResumeProjectInfo> getProjectInfoList(GeekBean geekBean) {
        List<ResumeProjectInfo> projectInfoList = null;
        // Same shape as getWorkInfoList: null for an empty source, null entries dropped.
        if (!LList.isEmpty(geekBean.projectList)) {
            int totalProjectSize = geekBean.projectList.size();
            projectInfoList = new ArrayList(totalProjectSize);
            for (ProjectBean projectBean : geekBean.projectList) {
                if (projectBean == null) {
                    continue;
                }
                ResumeProjectInfo resumeProjectInfo = new ResumeProjectInfo(6, projectBean);
                projectInfoList.add(resumeProjectInfo);
            }
        }
        return projectInfoList;
    }

    //教育经历信息
    private static List<ResumeEduInfo> getEduInfoList(GeekBean geekBean) {
        List<ResumeEduInfo> eduInfoList = null;
        // Null entries in eduList are dropped; an empty source yields null.
        if (!LList.isEmpty(geekBean.eduList)) {
            int totalEduSize = geekBean.eduList.size();
            eduInfoList = new ArrayList(totalEduSize);
            for (EduBean eduBean : geekBean.eduList) {
                if (eduBean == null) {
                    continue;
                }
                ResumeEduInfo eduInfo = new ResumeEduInfo(7, eduBean);
                eduInfoList.add(eduInfo);
            }
        }
        return eduInfoList;
    }

    //社交媒体信息
    private static ResumeSocialInfo createSocialInfo(GeekBean geekBean) {
        // The whole socialList goes into a single item rather than one item per entry.
        if (!LList.isEmpty(geekBean.socialList)) {
            return new ResumeSocialInfo(8, geekBean.socialList);
        }
        return null;
    }

    //基础问答
    private static ResumeQAInfo createQAInfo(GeekBean geekBean) {
        // Both questionBean and a non-empty questList are required; only the first question
        // category is wrapped, together with answerCount from the same questionBean.
        if (geekBean.questionBean != null && !LList.isEmpty(geekBean.questionBean.questList)) {
            ServerQuestionCategoryBean serverQuestionCategoryBean = LList.getElement(geekBean.questionBean.questList, 0);
            return new ResumeQAInfo(9, serverQuestionCategoryBean, geekBean.questionBean.answerCount);
        }
        return null;
    }

    private static ResumeSectionInfo createSectionInfo(String title) {
        return new ResumeSectionInfo(11, title);
    }

    /**
     * type identifies the section being expanded (1 work, 2 project, 3 QA at the call sites), and
     * totalCount is the full entry count, not the number shown.
     */
    private static ResumeExpandInfo createExpandInfo(int type, int totalCount) {
        return new ResumeExpandInfo(13, type, totalCount);
    }
}
