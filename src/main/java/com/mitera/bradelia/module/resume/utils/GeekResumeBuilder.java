/*
 * Turns a GeekBean and a load state into the flat, ordered list of row entries a resume screen
 * renders. buildGeekResumeList always starts with a title row and a divider. It then either fills
 * in each section whose data is present, followed by a closing row, or appends a single loading or
 * failed row. The private create methods wrap source beans in entry objects and return null when
 * the source is absent, which is how empty sections drop out of the list. Dividers come from the
 * shared helpers in ResumeBuilderBase.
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
import com.mitera.bradelia.module.resume.entity.ResumeDividerInfo;
import com.mitera.bradelia.module.resume.entity.ResumeEduInfo;
import com.mitera.bradelia.module.resume.entity.ResumeExpandInfo;
import com.mitera.bradelia.module.resume.entity.ResumeExpectInfo;
import com.mitera.bradelia.module.resume.entity.ResumeLoadFailedInfo;
import com.mitera.bradelia.module.resume.entity.ResumeLoadingInfo;
import com.mitera.bradelia.module.resume.entity.ResumeOverHeightInfo;
import com.mitera.bradelia.module.resume.entity.ResumeProjectInfo;
import com.mitera.bradelia.module.resume.entity.ResumeQAInfo;
import com.mitera.bradelia.module.resume.entity.ResumeRelativeInfo;
import com.mitera.bradelia.module.resume.entity.ResumeRelativeTitleInfo;
import com.mitera.bradelia.module.resume.entity.ResumeSectionInfo;
import com.mitera.bradelia.module.resume.entity.ResumeSocialInfo;
import com.mitera.bradelia.module.resume.entity.ResumeTitleInfo;
import com.mitera.bradelia.module.resume.entity.ResumeWorkInfo;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerQuestionCategoryBean;
import net.bradelia.api.bean.ServerRelatedExpectInfoBean;
import net.bradelia.api.bean.ServerRelatedGeekItem;

public class GeekResumeBuilder extends ResumeBuilderBase {

    /**
     * 创建简历列表
     *
     * @param activity        Activity
     * @param geekBean        geekBean
     * @param loadState       简历数据的加载状态
     * @param showAllWork     是否显示全部工作经历信息
     * @param showAllProjects 是否显示全部项目经历信息
     * @return 简历信息的可视列表
     */
    public static List<BaseResumeData> buildGeekResumeList(Activity activity, GeekBean geekBean, int loadState, boolean showAllWork,
                                                           boolean showAllProjects) {
        // A null bean yields null rather than an empty list, so callers must check before handing
        // the result to an adapter or to DiffResumeItemCallback.
        if (geekBean == null) return null;

        List<BaseResumeData> resumes = new ArrayList<>();

        // 标题信息
        ResumeTitleInfo resumeTitleInfo = createTitleInfo(geekBean);
        // The title row and the divider under it are added before loadState is examined. They
        // therefore stay at the top whether data is loaded, still loading, or failed.
        resumes.add(resumeTitleInfo);
        resumes.add(createDefaultDivider());

        // 简历数据加载失败或者加载中的状态显示
        if (loadState == 0) {
            // 基本信息
            ResumeBasicInfo resumeBasicInfo = createBasicInfo(geekBean);
            // When loadState is 0 the full resume is built. The basic info row is always present
            // because createBasicInfo never returns null.
            resumes.add(resumeBasicInfo);
            resumes.add(createDefaultDivider());

            // 求职意向
            ResumeExpectInfo resumeExpectInfo = createExpectInfo(geekBean);
            // A section heading is added only together with its content, so a missing job intent
            // leaves no orphan heading.
            if (resumeExpectInfo != null) {
                ResumeSectionInfo resumeSectionInfo = createSectionInfo(activity.getString(R.string.string_geek_expect_title));
                resumes.add(resumeSectionInfo);
                resumes.add(resumeExpectInfo);
                resumes.add(createDefaultDivider());
            }

            // 工作信息
            List<ResumeWorkInfo> resumeWorkInfos = createWorkInfos(geekBean);
            // Null and empty both mean there is no work history, and then neither a heading nor
            // any rows are emitted. createWorkInfos skips null beans, so the null checks in the
            // loops below do not trigger for lists it builds.
            if (resumeWorkInfos != null && resumeWorkInfos.size() > 0) {
                // The heading text depends on isGraduate: graduates get the internship title,
                // everyone else the work title.
                ResumeSectionInfo resumeSectionInfo = createSectionInfo(
                        geekBean.isGraduate ? activity.getString(R.string.string_geek_internship_title)
                                : activity.getString(R.string.string_geek_work_title));
                resumes.add(resumeSectionInfo);
                int size = resumeWorkInfos.size();
                // The list collapses only when there are more than three entries and showAllWork
                // is false, so exactly three jobs are always listed in full. For example, five
                // jobs collapsed give: heading, w1, divider, w2, divider, w3, expand(1, 5),
                // divider. The expand row carries the total of 5, not the 2 hidden entries.
                if (resumeWorkInfos.size() > 3 && !showAllWork) {
                    // 没有显示全部工作经历
                    List<ResumeWorkInfo> subResumeWorkInfos = resumeWorkInfos.subList(0, 3);
                    int subSize = subResumeWorkInfos.size();
                    for (int i = 0; i < subSize; i++) {
                        ResumeWorkInfo info = subResumeWorkInfos.get(i);
                        if (info != null) {
                            resumes.add(info);
                            // No divider is added after the last shown job, because the expand row
                            // follows it directly.
                            if (i < subSize - 1) {
                                resumes.add(createDefaultDivider());
                            }
                        }
                    }
                    // A type of 1 marks this expand row as the one for work history. The divider
                    // after it closes the section.
                    resumes.add(createExpandInfo(1, size));
                    resumes.add(createDefaultDivider());
                } else {
                    // 显示所有工作经历信息
                    for (int i = 0; i < size; i++) {
                        // In the full path every job, the last one included, is followed by its
                        // own divider, which also closes the section. Three jobs give: heading,
                        // w1, divider, w2, divider, w3, divider.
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
                // Projects follow the same rule as work history. More than three entries with
                // showAllProjects false collapse to the first three plus an expand row of type 2
                // that carries the full count.
                if (size > 3 && !showAllProjects) {
                    // 没有显示全部项目经历
                    List<ResumeProjectInfo> subResumeProjectInfos = resumeProjectInfos.subList(0, 3);
                    int subSize = subResumeProjectInfos.size();
                    for (int i = 0; i < subSize; i++) {
                        ResumeProjectInfo info = subResumeProjectInfos.get(i);
                        if (info != null) {
                            resumes.add(info);
                            // As with work history, the divider after the third project is omitted
                            // so the expand row sits directly beneath it.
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
            // Education is never collapsed, and each entry is followed by a divider.
            if (resumeEduInfos != null && resumeEduInfos.size() > 0) {
                ResumeSectionInfo resumeSectionInfo = createSectionInfo(activity.getString(R.string.string_geek_education_title));
                resumes.add(resumeSectionInfo);
                int size = resumeEduInfos.size();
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
            // The social row gets no heading and no divider of its own. It sits right after the
            // divider that closed the previous section.
            if (resumeSocialInfo != null) {
                resumes.add(resumeSocialInfo);
            }

            // 问答信息
            ResumeQAInfo resumeQAInfo = createQAInfo(geekBean);
            if (resumeQAInfo != null) {
                // The Q&A block opens with a divider created with margins. The default dividers
                // used elsewhere are created without them.
                ResumeDividerInfo resumeDividerInfo = createDividerInfo(true);
                resumes.add(resumeDividerInfo);
                ResumeSectionInfo resumeSectionInfo = createSectionInfo(activity.getString(R.string.string_geek_qa_title));
                resumes.add(resumeSectionInfo);
                resumes.add(resumeQAInfo);

                int size = resumeQAInfo.size;
                // An expand row of type 3, preceded by a divider, is appended only when the Q&A
                // entry reports a size above 1. With a size of 1 or less, the block ends at the
                // Q&A row itself.
                if (size > 1) {
                    resumes.add(createDefaultDivider());
                    ResumeExpandInfo resumeExpandInfo = createExpandInfo(3, size);
                    resumes.add(resumeExpandInfo);
                }
            }

            // 相关推荐信息
            ServerRelatedExpectInfoBean relatedExpectInfoBean = geekBean.relatedExpectInfoBean;
            // createRelativeInfos returns null when relatedExpectInfoBean is null. Inside the
            // branch below the bean is therefore non-null, which is what makes reading its fields
            // for the title row possible.
            List<ResumeRelativeInfo> resumeRelativeInfos = createRelativeInfos(relatedExpectInfoBean);
            if (resumeRelativeInfos != null && resumeRelativeInfos.size() > 0) {
                // This block also opens with a margined divider, and then a dedicated title row
                // instead of a plain section heading.
                ResumeDividerInfo resumeDividerInfo = createDividerInfo(true);
                resumes.add(resumeDividerInfo);
                ResumeRelativeTitleInfo resumeRelativeTitleInfo = createRelativeTitleInfo(
                        relatedExpectInfoBean.advanceViewStatus, relatedExpectInfoBean.vipPayUrl);
                resumes.add(resumeRelativeTitleInfo);

                int size = resumeRelativeInfos.size();
                for (int i = 0; i < size; i++) {
                    ResumeRelativeInfo resumeRelativeInfo = resumeRelativeInfos.get(i);
                    // Items are not null-checked here, because createRelativeInfos already skipped
                    // null items.
                    resumes.add(resumeRelativeInfo);
                    resumes.add(createDefaultDivider());
                }
            }

            // 列表末尾项
            resumes.add(new ResumeOverHeightInfo(98));
        } else if (loadState == 1) {
            // A loadState of 1 leaves only a loading row under the title.
            resumes.add(new ResumeLoadingInfo(99));
        } else {
            // Every loadState other than 0 and 1, negative values included, is shown as a failure.
            resumes.add(new ResumeLoadFailedInfo(100));
        }
        return resumes;
    }

    /**
     * 简历标题信息
     *
     * @param geekBean geekBean
     * @return 标题信息
     */
    private static ResumeTitleInfo createTitleInfo(GeekBean geekBean) {
        return new ResumeTitleInfo(2, geekBean);
    }

    /**
     * 简历基本信息
     *
     * @param geekBean geekBean
     * @return 基本信息
     */
    private static ResumeBasicInfo createBasicInfo(GeekBean geekBean) {
        return new ResumeBasicInfo(3, geekBean);
    }

    /**
     * 求职期望信息
     *
     * @param geekBean geekBean
     * @return 期望信息
     */
    private static ResumeExpectInfo createExpectInfo(GeekBean geekBean) {
        ResumeExpectInfo resumeExpectInfo = null;
        // Only the first job intent is turned into a row. When getElement yields null, the method
        // returns null and the caller omits the whole section.
        JobIntentBean expect = LList.getElement(geekBean.expectList, 0);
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
    private static List<ResumeWorkInfo> createWorkInfos(GeekBean geekBean) {
        List<ResumeWorkInfo> resumeWorkInfos = null;
        // An empty source list produces null rather than an empty list, and the caller treats both
        // the same way. The result is presized to the source size, but because null beans are
        // skipped it can end up shorter.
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
    private static List<ResumeProjectInfo> createProjectInfos(GeekBean geekBean) {
        List<ResumeProjectInfo> resumeProjectInfos = null;
        // This uses the same pattern as createWorkInfos: null for an empty source, with null beans
        // dropped.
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
    private static List<ResumeEduInfo> createEduInfos(GeekBean geekBean) {
        List<ResumeEduInfo> resumeEduInfos = null;
        // This uses the same pattern again. Education rows are never truncated by the caller, so
        // every non-null bean here becomes a visible row.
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
    private static ResumeSocialInfo createSocialInfo(GeekBean geekBean) {
        ResumeSocialInfo resumeSocialInfo = null;
        // The whole social list goes into a single entry rather than one row per link.
        if (!LList.isEmpty(geekBean.socialList)) {
            resumeSocialInfo = new ResumeSocialInfo(8,
                    geekBean.socialList);
        }
        return resumeSocialInfo;
    }

    /**
     * 问答信息
     *
     * @param geekBean geekBean
     * @return 问答信息
     */
    private static ResumeQAInfo createQAInfo(GeekBean geekBean) {
        ResumeQAInfo resumeQAInfo = null;
        // Both questionBean and its questList are checked before use. Only the first category,
        // together with the overall answerCount, goes into the single Q&A entry.
        if (geekBean.questionBean != null
                && !LList.isEmpty(geekBean.questionBean.questList)) {
            ServerQuestionCategoryBean ca
                    = LList.getElement(geekBean.questionBean.questList, 0);
            resumeQAInfo = new ResumeQAInfo(9, ca,
                    geekBean.questionBean.answerCount);
        }
        return resumeQAInfo;
    }

    /**
     * 相关推荐
     *
     * @param relatedExpectInfoBean relatedExpectInfoBean
     * @return 相关推荐
     */
    private static List<ResumeRelativeInfo> createRelativeInfos(ServerRelatedExpectInfoBean relatedExpectInfoBean) {
        List<ResumeRelativeInfo> resumeRelativeInfos = null;
        // This returns null both when the bean is missing and when its list is empty, and the
        // caller relies on that for its own null handling.
        if (relatedExpectInfoBean != null && !LList.isEmpty(relatedExpectInfoBean.relatedExpList)) {
            List<ServerRelatedGeekItem> relatedExpList = relatedExpectInfoBean.relatedExpList;
            int size = relatedExpList.size();
            resumeRelativeInfos = new ArrayList<>(size);
            for (ServerRelatedGeekItem item : relatedExpList) {
                if (item != null) {
                    // Each related row receives the parent bean's advanceViewStatus, the same
                    // value that is passed to the related title row, so the heading and its rows
                    // share one status.
                    resumeRelativeInfos.add(new ResumeRelativeInfo(10, item, relatedExpectInfoBean.advanceViewStatus));
                }
            }
        }
        return resumeRelativeInfos;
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
     * 相关推荐标题
     *
     * @param advanceViewStatus 属于高级权益的状态
     * @param vipPayUrl         VIP付费链接
     * @return 相关推荐标题
     */
    private static ResumeRelativeTitleInfo createRelativeTitleInfo(int advanceViewStatus, String vipPayUrl) {
        return new ResumeRelativeTitleInfo(12, advanceViewStatus, vipPayUrl);
    }

    /**
     * 展开信息
     *
     * @param type 类型：1-工作经历展开，2-项目经历展开，3-多问答列表展开
     * @param size 条目总数
     * @return 展开信息
     */
    private static ResumeExpandInfo createExpandInfo(int type, int size) {
        // The size passed in is the full number of entries in the section, not the number hidden.
        // For example, five jobs with three shown give a size of 5.
        return new ResumeExpandInfo(13,
                type, size);
    }

}
