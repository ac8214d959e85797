/*
 * Shows the signed-in user's resume, held in a UserBean, as a RecyclerView list of typed rows.
 * updateResume builds the rows with UserResumeBuilder, copies them into one list owned by the
 * adapter, and refreshes everything with notifyDataSetChanged; it does not diff the old and new
 * lists. getItemViewType, onCreateViewHolder and onBindViewHolder map each row's viewType number
 * to a layout, a holder and a bind call. The title row uses GeekTitleInfoViewHolder and has no
 * click handler. The failed row's retry goes to refreshListener, and expand rows either open the
 * QA screen or rebuild with an expand flag set.
 */
package com.mitera.bradelia.module.resume.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.position.holder.common.DividerViewHolder;
import com.mitera.bradelia.module.resume.QAActivity;
import com.mitera.bradelia.module.resume.listener.ResumeRefreshListener;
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
import com.mitera.bradelia.module.resume.holder.GeekTitleInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekWorkInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.LoadingFailedViewHolder;
import com.mitera.bradelia.module.resume.holder.LoadingViewHolder;
import com.mitera.bradelia.module.resume.utils.UserResumeBuilder;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

public class MyResumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, build plain Views, convert dp to px, pass to holders and start
     * QAActivity.
     */
    private Activity activity;
    private UserBean userBean;
    /**
     * Created once and then only cleared and refilled. The adapter always holds the same list
     * instance, and it is never null, so getItemCount works even before any data arrives.
     */
    private List<BaseResumeData> resumeItems = new ArrayList<>();
    /**
     * May be null. In that case the retry click on the failed row does nothing.
     */
    private ResumeRefreshListener refreshListener;
    /**
     * Only ever set to true here, by expand-row clicks. Every later updateResume passes these
     * flags to the builder, so expanded sections stay expanded even when new user data comes in.
     */
    private boolean expandWork;
    private boolean expandProject;

    /**
     * Fills the list immediately, so the RecyclerView sees rows as soon as it is attached. The
     * refresh listener is not set yet at this point.
     */
    public MyResumeAdapter(Activity activity, UserBean userBean, int scene) {
        this.activity = activity;
        updateResume(userBean, scene);
    }

    public void setRefreshListener(ResumeRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Builds the rows with the current expand flags, then replaces the list's contents. Example:
     * after a project expand click, the builder receives (userBean, 0, false, true).
     */
    public void updateResume(UserBean userBean, int scene) {
        this.userBean = userBean;
        List<BaseResumeData> mDataList = UserResumeBuilder.buildUserResumeList(activity, this.userBean, scene, expandWork, expandProject);
        this.resumeItems.clear();
        // If the builder returns null, the list is left empty, so getItemCount is 0 and nothing is
        // shown.
        if (mDataList != null) {
            this.resumeItems.addAll(mDataList);
        }
        // Refreshes every row without change animations, because this adapter does not diff the
        // old and new lists.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 2) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.item_geek_title_info, parent, false);
            holder = new GeekTitleInfoViewHolder(contentView);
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
        // Both the type and the data come from the same position. Each branch casts only after
        // checking the holder class and the data class; if they disagree, nothing is bound and the
        // holder keeps its previous content.
        int viewType = getItemViewType(position);
        BaseResumeData itemData = getResumeItem(position);
        if (viewType == 2 && holder instanceof GeekTitleInfoViewHolder
                && itemData instanceof ResumeTitleInfo) {
            GeekTitleInfoViewHolder titleInfoViewHolder = (GeekTitleInfoViewHolder) holder;
            ResumeTitleInfo titleInfo = (ResumeTitleInfo) itemData;
            // Binds through bindUserInfo and attaches no click listener, so the title row here
            // triggers no action and no analytics.
            titleInfoViewHolder.bindUserInfo(activity, titleInfo);
        } else if (viewType == 3 && holder instanceof GeekBasicInfoViewHolder
                && itemData instanceof ResumeBasicInfo) {
            GeekBasicInfoViewHolder geekBasicInfoViewHolder = (GeekBasicInfoViewHolder) holder;
            ResumeBasicInfo basicInfo = (ResumeBasicInfo) itemData;
            // This screen binds basic info through bindGeekInfo, not bindBasicInfo.
            geekBasicInfoViewHolder.bindGeekInfo(activity, basicInfo);
        } else if (viewType == 4 && holder instanceof GeekExpectInfoViewHolder
                && itemData instanceof ResumeExpectInfo) {
            GeekExpectInfoViewHolder geekExpectInfoViewHolder = (GeekExpectInfoViewHolder) holder;
            ResumeExpectInfo expectInfo = (ResumeExpectInfo) itemData;
            geekExpectInfoViewHolder.bind(expectInfo);
        } else if (viewType == 5 && holder instanceof GeekWorkInfoViewHolder
                && itemData instanceof ResumeWorkInfo) {
            GeekWorkInfoViewHolder workInfoViewHolder = (GeekWorkInfoViewHolder) holder;
            final ResumeWorkInfo workInfo = (ResumeWorkInfo) itemData;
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
                        // The QA screen opens only when the user has geekInfo. It receives the
                        // signed-in user's id from UserManager and the geekQuestInfoV2 data.
                        GeekInfoBean geekInfoBean = userBean.geekInfo;
                        if (geekInfoBean != null) {
                            QAActivity.start(activity, UserManager.getUserId(), geekInfoBean.geekQuestInfoV2);
                        }
                    } else if (resumeType == 1) {
                        expandWork = true;
                        // Rebuilds with scene 0 and the same userBean. Because the expand flag is
                        // now true, the builder adds the extra work rows, and the whole list is
                        // refreshed.
                        updateResume(userBean, 0);
                    } else if (resumeType == 2) {
                        expandProject = true;
                        updateResume(userBean, 0);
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
            // Shows the holder's default error rather than a message supplied from outside.
            failedViewHolder.showDefaultError(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry asks the owner to reload. The adapter itself changes no state here; it
                    // waits for a later updateResume call.
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    private BaseResumeData getResumeItem(int position) {
        // Returns whatever LList.getElement yields for this position. Callers treat null as "no
        // item".
        return LList.getElement(resumeItems, position);
    }

    @Override
    public int getItemViewType(int position) {
        BaseResumeData itemData = getResumeItem(position);
        // A null item maps to type 0. onCreateViewHolder gives it an empty holder, and
        // onBindViewHolder never binds it.
        return itemData == null ? 0 : itemData.viewType;
    }

    @Override
    public int getItemCount() {
        // Reads the same list that updateResume refills, so the count matches the positions
        // getResumeItem can return.
        return LList.getCount(resumeItems);
    }
}
