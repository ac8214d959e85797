/*
 * Shows the resume held in a GeekBean as a RecyclerView list of typed rows. updateResume builds
 * the row list with ResumeListBuilder, diffs it against the current list with
 * DiffResumeItemCallback and dispatches the resulting change notifications to this adapter.
 * getItemViewType reads each row's viewType, onCreateViewHolder turns that number into a layout
 * and holder, and onBindViewHolder binds a row only when the number, the holder class and the data
 * class all agree. Clicks on the title, expand and retry rows leave through actionListener,
 * QAActivity or a rebuild with an expand flag set. paramBean, contactBean, sourceType and
 * errorMessage are stored by setters and read only at bind time.
 */
package com.mitera.bradelia.module.resume.adapter;

import android.app.Activity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.position.holder.common.DividerViewHolder;
import com.mitera.bradelia.module.resume.QAActivity;
import com.mitera.bradelia.module.resume.actions.ResumeQuickActionView;
import com.mitera.bradelia.module.resume.entity.BaseResumeData;
import com.mitera.bradelia.module.resume.entity.ResumeBasicInfo;
import com.mitera.bradelia.module.resume.entity.ResumeDividerInfo;
import com.mitera.bradelia.module.resume.entity.ResumeEduInfo;
import com.mitera.bradelia.module.resume.entity.ResumeExpandInfo;
import com.mitera.bradelia.module.resume.entity.ResumeExpectInfo;
import com.mitera.bradelia.module.resume.entity.ResumeProjectInfo;
import com.mitera.bradelia.module.resume.entity.ResumeQAInfo;
import com.mitera.bradelia.module.resume.entity.ResumeSectionInfo;
import com.mitera.bradelia.module.resume.entity.ResumeSocialInfo;
import com.mitera.bradelia.module.resume.entity.ResumeTitleInfo;
import com.mitera.bradelia.module.resume.entity.ResumeWorkInfo;
import com.mitera.bradelia.module.resume.holder.GeekBasicInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekEducationInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekExpandInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekExpectInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekProjectInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekQAInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekSectionTitleViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekSocialViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekTitleChatInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekWorkInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.LoadingFailedViewHolder;
import com.mitera.bradelia.module.resume.holder.LoadingViewHolder;
import com.mitera.bradelia.module.resume.utils.DiffResumeItemCallback;
import com.mitera.bradelia.module.resume.utils.ResumeListBuilder;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

public class GeekResumeQuickHandleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, build plain Views, convert dp to px, pass to holders and start
     * QAActivity.
     */
    private Activity activity;
    private GeekBean geekBean;
    private ContactBean contactBean;
    /**
     * Null until the constructor's updateResume finishes, so the first diff receives null as the
     * old list. updateResume replaces the whole list instead of editing it in place.
     */
    private List<BaseResumeData> resumeItems;
    /**
     * Read only when the type 100 row is bound. setErrorMessage does not notify the adapter, so
     * new text appears only when that row is next bound.
     */
    private String errorMessage;
    /**
     * This class only ever sets these two flags to true, from expand-row clicks. Every rebuild
     * passes them to the builder, so a section stays expanded for the rest of this adapter's life.
     */
    private boolean expandWork;
    private boolean expandProject;
    /**
     * Its userId goes into the title-click analytics event and into the QA screen launch, and the
     * whole bean is handed to the title holder.
     */
    private ParamBean paramBean;
    private int sourceType;
    /**
     * May be null. In that case title clicks do nothing at all (no analytics either) and retry
     * clicks are ignored.
     */
    private ResumeQuickActionView actionListener;

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Like the other setters here, it stores the value without notifying, so rows that are already
     * bound keep the old value until they are rebound.
     */
    public void setParamBean(ParamBean paramBean) {
        this.paramBean = paramBean;
    }

    public void setActionListener(ResumeQuickActionView actionListener) {
        this.actionListener = actionListener;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Builds the list immediately so getItemCount has data before the RecyclerView asks for it. At
     * this point paramBean, contactBean and actionListener are still unset.
     */
    public GeekResumeQuickHandleAdapter(Activity activity, GeekBean geekBean, int scene) {
        this.activity = activity;
        updateResume(geekBean, scene);
    }

    /**
     * Rebuilds from scratch using the current expand flags. For example, after a work expand
     * click, expandWork is true, so the builder receives (geekBean, 0, true, false). The DiffUtil
     * result then notifies only the rows that changed, instead of refreshing the whole list.
     */
    public void updateResume(GeekBean geekBean, int scene) {
        this.geekBean = geekBean;
        List<BaseResumeData> mDataList = ResumeListBuilder.buildResumeList(activity,
                this.geekBean, scene, expandWork, expandProject);
        // On the first call, resumeItems is still null here.
        DiffUtil.DiffResult result = DiffResumeItemCallback.calculateDiff(resumeItems, mDataList);
        result.dispatchUpdatesTo(this);
        resumeItems = mDataList;
    }

    public void setContactBean(ContactBean contactBean) {
        this.contactBean = contactBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 2) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_title_chat_info, parent, false);
            holder = new GeekTitleChatInfoViewHolder(contentView);
        } else if (viewType == 3) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_basic_info, parent, false);
            holder = new GeekBasicInfoViewHolder(contentView);
        } else if (viewType == 4) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_expect_info, parent, false);
            holder = new GeekExpectInfoViewHolder(contentView);
        } else if (viewType == 5) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_work_info, parent, false);
            holder = new GeekWorkInfoViewHolder(contentView);
        } else if (viewType == 6) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_project_info, parent, false);
            holder = new GeekProjectInfoViewHolder(activity, contentView);
        } else if (viewType == 7) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_education_info, parent, false);
            holder = new GeekEducationInfoViewHolder(contentView);
        } else if (viewType == 8) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_social_info, parent, false);
            holder = new GeekSocialViewHolder(contentView);
        } else if (viewType == 9) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_qa_info, parent, false);
            holder = new GeekQAInfoViewHolder(contentView);
        } else if (viewType == 11) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_resume_section_title, parent, false);
            holder = new GeekSectionTitleViewHolder(contentView);
        } else if (viewType == 13) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_expand_info, parent, false);
            holder = new GeekExpandInfoViewHolder(contentView);
        } else if (viewType == 98) {
            View contentView = new View(activity);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Scale.dip2px(activity, 50.0F)));
            holder = new EmptyViewHolder(contentView);
        } else if (viewType == 97) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_divider, parent, false);
            holder = new DividerViewHolder(contentView);
        } else if (viewType == 99) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_detail_loading_view, parent, false);
            holder = new LoadingViewHolder(contentView);
        } else if (viewType == 100) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_detail_loading_failed, parent, false);
            holder = new LoadingFailedViewHolder(contentView);
        } else {
            holder = new EmptyViewHolder(new View(activity));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both the type and the data are looked up from the same position. Each branch below casts
        // only after checking the holder class and the data class, so if a row's data and holder
        // disagree, no branch runs and the holder keeps its previous content.
        int viewType = getItemViewType(position);
        BaseResumeData itemData = getResumeItem(position);
        if (viewType == 2 && holder instanceof GeekTitleChatInfoViewHolder
                && itemData instanceof ResumeTitleInfo) {
            GeekTitleChatInfoViewHolder titleChatInfoViewHolder = (GeekTitleChatInfoViewHolder) holder;
            final ResumeTitleInfo titleInfo = (ResumeTitleInfo) itemData;
            // contactBean and sourceType come from their setters. If those were never called, they
            // are null and 0 when this bind runs.
            titleChatInfoViewHolder.bind(activity, paramBean, titleInfo, contactBean, sourceType, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is notified first. The analytics event is sent only if a
                    // listener exists and paramBean is set.
                    if (actionListener != null) {
                        actionListener.onTitleClick();
                        if (paramBean != null) {
                            // Sends action "quick-process" with p set to paramBean.userId as text
                            // and p2 set to the fixed string "3".
                            Analytics.create().setAction("quick-process")
                                    .addParam("p", String.valueOf(paramBean.userId))
                                    .addParam("p2", String.valueOf(3))
                                    .send();
                        }
                    }
                }
            });
        } else if (viewType == 3 && holder instanceof GeekBasicInfoViewHolder
                && itemData instanceof ResumeBasicInfo) {
            GeekBasicInfoViewHolder geekBasicInfoViewHolder = (GeekBasicInfoViewHolder) holder;
            ResumeBasicInfo basicInfo = (ResumeBasicInfo) itemData;
            geekBasicInfoViewHolder.bindBasicInfo(activity, basicInfo);
        } else if (viewType == 4 && holder instanceof GeekExpectInfoViewHolder
                && itemData instanceof ResumeExpectInfo) {
            GeekExpectInfoViewHolder geekExpectInfoViewHolder = (GeekExpectInfoViewHolder) holder;
            ResumeExpectInfo expectInfo = (ResumeExpectInfo) itemData;
            geekExpectInfoViewHolder.bind(expectInfo);
        } else if (viewType == 5 && holder instanceof GeekWorkInfoViewHolder
                && itemData instanceof ResumeWorkInfo) {
            GeekWorkInfoViewHolder workInfoViewHolder = (GeekWorkInfoViewHolder) holder;
            ResumeWorkInfo workInfo = (ResumeWorkInfo) itemData;
            workInfoViewHolder.bindWorkInfo(activity, workInfo);
        } else if (viewType == 6 && holder instanceof GeekProjectInfoViewHolder
                && itemData instanceof ResumeProjectInfo) {
            GeekProjectInfoViewHolder projectInfoViewHolder = (GeekProjectInfoViewHolder) holder;
            ResumeProjectInfo projectInfo = (ResumeProjectInfo) itemData;
            projectInfoViewHolder.bind(activity, projectInfo);
        } else if (viewType == 7 && holder instanceof GeekEducationInfoViewHolder
                && itemData instanceof ResumeEduInfo) {
            GeekEducationInfoViewHolder educationInfoViewHolder = (GeekEducationInfoViewHolder) holder;
            ResumeEduInfo educationInfo = (ResumeEduInfo) itemData;
            educationInfoViewHolder.bind(activity, educationInfo);
        } else if (viewType == 8 && holder instanceof GeekSocialViewHolder
                && itemData instanceof ResumeSocialInfo) {
            GeekSocialViewHolder socialViewHolder = (GeekSocialViewHolder) holder;
            ResumeSocialInfo socialInfo = (ResumeSocialInfo) itemData;
            socialViewHolder.bind(activity, socialInfo);
        } else if (viewType == 9 && holder instanceof GeekQAInfoViewHolder
                && itemData instanceof ResumeQAInfo) {
            GeekQAInfoViewHolder qaInfoViewHolder = (GeekQAInfoViewHolder) holder;
            ResumeQAInfo qaInfo = (ResumeQAInfo) itemData;
            qaInfoViewHolder.bind(qaInfo);
        } else if (viewType == 11 && holder instanceof GeekSectionTitleViewHolder
                && itemData instanceof ResumeSectionInfo) {
            GeekSectionTitleViewHolder sectionTitleViewHolder = (GeekSectionTitleViewHolder) holder;
            ResumeSectionInfo sectionInfo = (ResumeSectionInfo) itemData;
            sectionTitleViewHolder.bind(sectionInfo);
        } else if (viewType == 13 && holder instanceof GeekExpandInfoViewHolder
                && itemData instanceof ResumeExpandInfo) {
            GeekExpandInfoViewHolder expandInfoViewHolder = (GeekExpandInfoViewHolder) holder;
            final ResumeExpandInfo expandInfo = (ResumeExpandInfo) itemData;
            expandInfoViewHolder.bind(activity, expandInfo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 3 opens the QA screen. Types 1 and 2 set their expand flag and rebuild;
                    // any other value does nothing.
                    int resumeType = expandInfo.type;
                    if (resumeType == 3) {
                        // Uses the userId from paramBean and the question data stored on the
                        // current geekBean.
                        QAActivity.start(activity, paramBean.userId, geekBean.questionBean);
                    } else if (resumeType == 1) {
                        expandWork = true;
                        // Rebuilds with scene 0, whatever scene was used before, and with the same
                        // geekBean. The diff then brings in the extra work rows.
                        updateResume(geekBean, 0);
                    } else if (resumeType == 2) {
                        expandProject = true;
                        updateResume(geekBean, 0);
                    }
                }
            });
        } else if (viewType == 97 && holder instanceof DividerViewHolder
                && itemData instanceof ResumeDividerInfo) {
            DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
            ResumeDividerInfo dividerInfo = (ResumeDividerInfo) itemData;
            dividerViewHolder.bind(activity, dividerInfo);
        } else if (viewType == 99
                && holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.startLoading();
        } else if (viewType == 100
                && holder instanceof LoadingFailedViewHolder) {
            LoadingFailedViewHolder failedViewHolder = (LoadingFailedViewHolder) holder;
            // The error text comes from setErrorMessage. Retry reports through
            // actionListener.onRetryLoad and only when a listener is set.
            failedViewHolder.showError(activity, errorMessage, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onRetryLoad();
                    }
                }
            });
        }
    }

    private BaseResumeData getResumeItem(int position) {
        // Returns whatever LList.getElement yields for this position. Both callers treat a null
        // result as "no item".
        return LList.getElement(resumeItems, position);
    }

    @Override
    public int getItemViewType(int position) {
        BaseResumeData itemData = getResumeItem(position);
        // A null item maps to type 0. Because onCreateViewHolder has no case for 0, such a row
        // gets an empty holder and is never bound.
        return itemData == null ? 0 : itemData.viewType;
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that getResumeItem reads, so positions and count stay
        // consistent after each updateResume.
        return LList.getCount(resumeItems);
    }
}
