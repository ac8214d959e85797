/*
 * Shows a job's detail page as a RecyclerView list of typed rows, for visitors who are not signed
 * in. JobDetailItemBuilder turns the server response and a job status into a list of beans, and
 * each bean's viewType field picks both the layout built in onCreateViewHolder and the branch that
 * fills it in onBindViewHolder. Clicks and text expansion in several rows are passed to an
 * optional TouristCompetitiveView listener through five separate tab callbacks and
 * showCompetitiveInfo. The list is replaced as a whole by updateData, and every position lookup
 * goes through getItem.
 */
package com.mitera.bradelia.module.position.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.module.position.entity.BaseJobInfoBean;
import com.mitera.bradelia.module.position.entity.DividerInfo;
import com.mitera.bradelia.module.position.entity.JobBasicInfo;
import com.mitera.bradelia.module.position.entity.JobBossInfo;
import com.mitera.bradelia.module.position.entity.JobBossTalkInfo;
import com.mitera.bradelia.module.position.entity.JobComInfo;
import com.mitera.bradelia.module.position.entity.JobComIntroInfo;
import com.mitera.bradelia.module.position.entity.JobCompetitiveInfo;
import com.mitera.bradelia.module.position.entity.JobDescriptionInfo;
import com.mitera.bradelia.module.position.entity.JobHiringEmergencyInfo;
import com.mitera.bradelia.module.position.entity.JobHiringTipsInfo;
import com.mitera.bradelia.module.position.entity.JobLoadFailedInfo;
import com.mitera.bradelia.module.position.entity.JobLoadingInfo;
import com.mitera.bradelia.module.position.entity.JobLocationMapInfo;
import com.mitera.bradelia.module.position.entity.JobRelationPositionInfo;
import com.mitera.bradelia.module.position.entity.JobRequiredSkillsInfo;
import com.mitera.bradelia.module.position.holder.common.DividerViewHolder;
import com.mitera.bradelia.module.position.holder.common.JobComIntroduceViewHolder;
import com.mitera.bradelia.module.position.holder.common.JobDescriptionViewHolder;
import com.mitera.bradelia.module.position.holder.common.JobRequiredSkillsViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobBasicInfoCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobBossInfoCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobBossTalkCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobComInfoCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobCompetitiveCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHiringEmergencyCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHiringTipsCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobLoadingCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobLocationWithMapCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobLocationWithoutMapCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobOfflineCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobRelativePositionTitleViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobRelativePositionsViewHolder;
import com.mitera.bradelia.module.position.utils.JobDetailItemBuilder;
import com.mitera.bradelia.module.resume.holder.LoadingFailedViewHolder;
import com.mitera.bradelia.module.tourist.callback.TouristCompetitiveView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.lordera.ui.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

/**
 * 职位详情页(游客版)
 */

public class TouristJobAdapter extends RecyclerView.Adapter {
    /**
     * Used as the Context for every LayoutInflater and spacer View, and passed into most holder
     * bind calls.
     */
    private Activity activity;
    /**
     * Stays null until setListener is called, so every click handler checks it first and does
     * nothing while it is unset.
     */
    private TouristCompetitiveView listener;
    /**
     * Replaced as a whole on each updateData call, so the empty list set here is overwritten by
     * the constructor before any row is read.
     */
    private List<BaseJobInfoBean> jobInfoList = new ArrayList<>();

    /**
     * Builds the rows right away, so the adapter has its full item count before it is attached to
     * a RecyclerView and needs no separate first load.
     */
    public TouristJobAdapter(Activity activity, GetJobDetailResponse response, int ctbJobStatus) {
        this.activity = activity;
        updateData(response, ctbJobStatus);
    }

    /**
     * Click handlers read the field when the click happens, not when the row is bound, so a
     * listener set after binding still gets events without a refresh.
     */
    public void setListener(TouristCompetitiveView listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds every row from the response and status, then calls notifyDataSetChanged, which
     * rebinds all visible rows with no diffing or animation; calling it again with a new status,
     * for example after loading ends, swaps the loading row for the built detail rows.
     */
    public void updateData(GetJobDetailResponse response, int ctbJobStatus) {
        this.jobInfoList = JobDetailItemBuilder.buildJobDetailItems(response, ctbJobStatus);
        notifyDataSetChanged();
    }

    /**
     * Most branches inflate a layout into the parent with attachToRoot false, which the
     * RecyclerView needs because it attaches the view itself; only the spacer and fallback rows
     * are plain Views made in code.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder baseHolder;
        // The numeric view types must match the viewType values that JobDetailItemBuilder.buildJobDetailItems
        // puts on each bean. onBindViewHolder repeats the same numbers, so a new type needs a
        // branch in both methods.
        if (viewType == 3) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_basic_info_ctb, parent, false);
            baseHolder = new JobBasicInfoCtBViewHolder(view);

        } else if (viewType == 8) {
            View bossInfoView = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_boss_info_ctb, parent, false);
            baseHolder = new JobBossInfoCtBViewHolder(bossInfoView);

        } else if (viewType == 19) {
            View talkView = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_boss_talk_info_ctb, parent, false);
            baseHolder = new JobBossTalkCtBViewHolder(talkView);

        } else if (viewType == 4) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_description, parent, false);
            baseHolder = new JobDescriptionViewHolder(view);

        } else if (viewType == 5) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_required_skills, parent, false);
            baseHolder = new JobRequiredSkillsViewHolder(view);

        } else if (viewType == 6) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_com_introduction, parent, false);
            baseHolder = new JobComIntroduceViewHolder(view);

        } else if (viewType == 7) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_com_info_ctb, parent, false);
            baseHolder = new JobComInfoCtBViewHolder(view);

        } else if (viewType == 10) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_location_with_map_ctb, parent, false);
            baseHolder = new JobLocationWithMapCtBViewHolder(view);

        } else if (viewType == 11) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_location_without_map_ctb, parent, false);
            baseHolder = new JobLocationWithoutMapCtBViewHolder(view);

        } else if (viewType == 12) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_hiring_tips_ctb, parent, false);
            baseHolder = new JobHiringTipsCtBViewHolder(view);

        } else if (viewType == 13) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_competitive_ctb, parent, false);
            baseHolder = new JobCompetitiveCtBViewHolder(view);

        } else if (viewType == 9) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_offline_status_ctb, parent, false);
            baseHolder = new JobOfflineCtBViewHolder(view);

        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_hiring_emergency, parent, false);
            baseHolder = new JobHiringEmergencyCtBViewHolder(view);

        } else if (viewType == 17) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_relative_position_title, parent, false);
            baseHolder = new JobRelativePositionTitleViewHolder(view);

        } else if (viewType == 18) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_job_relative_positions, parent, false);
            baseHolder = new JobRelativePositionsViewHolder(view);

        } else if (viewType == 98) {
            // Built in code with no layout file: a blank full-width View whose height comes from
            // Scale.dip2px applied to 50.0F, used as fixed bottom or filler space.
            View emptyView = new View(activity);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Scale.dip2px(activity, 50.0F)));
            baseHolder = new EmptyViewHolder(emptyView);

        } else if (viewType == 97) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_divider, parent, false);
            baseHolder = new DividerViewHolder(view);

        } else if (viewType == 99) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_loading_ctb, parent, false);
            baseHolder = new JobLoadingCtBViewHolder(view);

        } else if (viewType == 100) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_load_failed, parent, false);
            baseHolder = new LoadingFailedViewHolder(view);

        } else {
            // Any view type not listed, including the 0 that getItemViewType returns for a missing
            // bean, gets a bare View with no content, so an unknown type draws nothing instead of
            // throwing.
            baseHolder = new EmptyViewHolder(new View(activity));
        }
        return baseHolder;
    }

    /**
     * Each branch checks the view type, the holder class and the bean class together, so if the
     * builder and onCreateViewHolder ever disagree the row is left unbound instead of failing on a
     * cast. Types 9, 17 and 98 have no branch here, so those rows show their layouts as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read through getItemViewType from the same list as getItem, so the type and bean always
        // come from one source for this position.
        int viewType = getItemViewType(position);
        BaseJobInfoBean infoBean = getItem(position);
        if (viewType == 3 && holder instanceof JobBasicInfoCtBViewHolder && infoBean instanceof JobBasicInfo) {
            JobBasicInfoCtBViewHolder basicHolder = (JobBasicInfoCtBViewHolder) holder;
            JobBasicInfo job = (JobBasicInfo) infoBean;
            basicHolder.bindJobInfo(activity, job);

        } else if (viewType == 8 && holder instanceof JobBossInfoCtBViewHolder && infoBean instanceof JobBossInfo) {
            JobBossInfoCtBViewHolder bossInfoHolder = (JobBossInfoCtBViewHolder) holder;
            JobBossInfo bossInfo = (JobBossInfo) infoBean;
            // Tapping the boss info row calls onSecondTab; the listener is looked up at tap time.
            bossInfoHolder.bind(activity, bossInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onSecondTab();
                }
            });

        } else if (viewType == 19 && holder instanceof JobBossTalkCtBViewHolder && infoBean instanceof JobBossTalkInfo) {
            JobBossTalkCtBViewHolder talkHolder = (JobBossTalkCtBViewHolder) holder;
            JobBossTalkInfo talkInfo = (JobBossTalkInfo) infoBean;
            // Tapping the boss talk row calls onFifthTab.
            talkHolder.bindTalkWithClick(activity, talkInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onFifthTab();
                }
            });

        } else if (viewType == 4 && holder instanceof JobDescriptionViewHolder && infoBean instanceof JobDescriptionInfo) {
            JobDescriptionViewHolder descriptionHolder = (JobDescriptionViewHolder) holder;
            JobDescriptionInfo description = (JobDescriptionInfo) infoBean;
            // The callback fires when the description's ExpandableTextView expands, not on a plain
            // tap, and it calls onFourthTab.
            descriptionHolder.bind(activity, description, new ExpandableTextView.OnTextExpandListener() {
                @Override
                public void onTextExpand() {
                    if (listener != null) listener.onFourthTab();
                }
            });

        } else if (viewType == 5 && holder instanceof JobRequiredSkillsViewHolder && infoBean instanceof JobRequiredSkillsInfo) {
            JobRequiredSkillsViewHolder skillsHolder = (JobRequiredSkillsViewHolder) holder;
            JobRequiredSkillsInfo skillsInfo = (JobRequiredSkillsInfo) infoBean;
            skillsHolder.bind(activity, skillsInfo);

        } else if (viewType == 6 && holder instanceof JobComIntroduceViewHolder && infoBean instanceof JobComIntroInfo) {
            JobComIntroduceViewHolder introduceHolder = (JobComIntroduceViewHolder) holder;
            JobComIntroInfo comIntroInfo = (JobComIntroInfo) infoBean;
            introduceHolder.bind(activity, comIntroInfo);

        } else if (viewType == 7 && holder instanceof JobComInfoCtBViewHolder && infoBean instanceof JobComInfo) {
            JobComInfoCtBViewHolder comInfoHolder = (JobComInfoCtBViewHolder) holder;
            // Unlike the other holders, this bind takes no Activity; tapping the company row calls
            // onFirstTab.
            comInfoHolder.bind((JobComInfo) infoBean, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onFirstTab();
                }
            });
        } else if (viewType == 10 && holder instanceof JobLocationWithMapCtBViewHolder && infoBean instanceof JobLocationMapInfo) {
            // Types 10 and 11 both carry a JobLocationMapInfo; only the viewType set by the
            // builder decides whether the map or the no-map layout is used.
            JobLocationWithMapCtBViewHolder mapHolder = (JobLocationWithMapCtBViewHolder) holder;
            JobLocationMapInfo mapInfo = (JobLocationMapInfo) infoBean;
            mapHolder.bindLocation(activity, mapInfo);

        } else if (viewType == 11 && holder instanceof JobLocationWithoutMapCtBViewHolder && infoBean instanceof JobLocationMapInfo) {
            JobLocationWithoutMapCtBViewHolder mapHolder = (JobLocationWithoutMapCtBViewHolder) holder;
            JobLocationMapInfo mapInfo = (JobLocationMapInfo) infoBean;
            mapHolder.bindLocation(activity, mapInfo);

        } else if (viewType == 1 && holder instanceof JobHiringEmergencyCtBViewHolder && infoBean instanceof JobHiringEmergencyInfo) {
            JobHiringEmergencyCtBViewHolder emergencyHolder = (JobHiringEmergencyCtBViewHolder) holder;
            // bindDefault takes no bean, so the JobHiringEmergencyInfo is only checked for its
            // type and its fields are not read here.
            emergencyHolder.bindDefault();

        } else if (viewType == 12 && holder instanceof JobHiringTipsCtBViewHolder && infoBean instanceof JobHiringTipsInfo) {
            JobHiringTipsCtBViewHolder tipsHolder = (JobHiringTipsCtBViewHolder) holder;
            tipsHolder.bindTips((JobHiringTipsInfo) infoBean);

        } else if (viewType == 13 && holder instanceof JobCompetitiveCtBViewHolder && infoBean instanceof JobCompetitiveInfo) {
            JobCompetitiveCtBViewHolder competitiveHolder = (JobCompetitiveCtBViewHolder) holder;
            // Marked final so the anonymous click listener below can capture it.
            final JobCompetitiveInfo competitiveInfo = (JobCompetitiveInfo) infoBean;
            competitiveHolder.bind(activity, competitiveInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // competitionBean is read when the click happens and passed on as is, even
                    // when null; it is up to the listener to handle a missing value.
                    ServerCompetitiveInfoBean competitionBean = competitiveInfo.competitionBean;
                    if (listener != null) listener.showCompetitiveInfo(competitionBean);
                }
            });
        } else if (viewType == 18 && holder instanceof JobRelativePositionsViewHolder && infoBean instanceof JobRelationPositionInfo) {
            JobRelativePositionsViewHolder relativeHolder = (JobRelativePositionsViewHolder) holder;
            JobRelationPositionInfo relativeInfo = (JobRelationPositionInfo) infoBean;
            // The tourist variant of the bind is used here, which is the only place this adapter
            // differs from a signed-in binding of the same holder.
            relativeHolder.bindTouristPosition(activity, relativeInfo);

        } else if (viewType == 97 && holder instanceof DividerViewHolder && infoBean instanceof DividerInfo) {
            DividerViewHolder dividerHolder = (DividerViewHolder) holder;
            DividerInfo dividerInfo = (DividerInfo) infoBean;
            // The DividerInfo bean is passed through so the holder can style the divider from it.
            dividerHolder.bind(activity, dividerInfo);

        } else if (viewType == 99 && holder instanceof JobLoadingCtBViewHolder && infoBean instanceof JobLoadingInfo) {
            JobLoadingCtBViewHolder jobLoadingHolder = (JobLoadingCtBViewHolder) holder;
            // startLoading runs on every bind, so a loading row scrolled back into view, or
            // rebound after updateData, starts its loading display again.
            jobLoadingHolder.startLoading();

        } else if (viewType == 100 && holder instanceof LoadingFailedViewHolder && infoBean instanceof JobLoadFailedInfo) {
            ((LoadingFailedViewHolder) holder).showDefaultError(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry tap on the failed-load row goes to onThirdTab, so the listener
                    // decides what reloading means.
                    if (listener != null) listener.onThirdTab();
                }
            });
        }
    }

    /**
     * The lookup goes through LList.getElement instead of direct indexing; getItemViewType maps a
     * null result to type 0.
     */
    private BaseJobInfoBean getItem(int position) {
        return LList.getElement(jobInfoList, position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null bean gives type 0, which no branch matches, so that position becomes the bare
        // fallback View and is never bound.
        BaseJobInfoBean infoBean = getItem(position);
        return infoBean == null ? 0 : infoBean.viewType;
    }

    @Override
    public int getItemCount() {
        // Counts the list built by the last updateData call, so it changes only when that method
        // replaces the list.
        return LList.getCount(jobInfoList);
    }
}
