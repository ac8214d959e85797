/*
 * Shows a job's detail page as a RecyclerView list of typed rows. updateFromResponse builds the
 * row beans from a GetJobDetailResponse with JobDetailResponseListBuilder, swaps them into items
 * and sends the computed diff to the adapter. getItemViewType reads each bean's viewType.
 * onCreateViewHolder maps that integer to a layout and holder class, and onBindViewHolder fills a
 * holder only when the type, the holder class and the bean class all agree. Clicks and text
 * expansion inside rows are forwarded to the CompetitiveInfoView callback after a null check. The
 * emergency flag and sourceId are read only while a row is being bound, so a change shows up only
 * when that row is bound again.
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
import com.mitera.bradelia.module.position.entity.JobGeekCallCommentInfo;
import com.mitera.bradelia.module.position.entity.JobHiringEmergencyInfo;
import com.mitera.bradelia.module.position.entity.JobHiringTipsInfo;
import com.mitera.bradelia.module.position.entity.JobHunterComInfo;
import com.mitera.bradelia.module.position.entity.JobHunterInfo;
import com.mitera.bradelia.module.position.entity.JobHunterRequiresInfo;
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
import com.mitera.bradelia.module.position.holder.ctb.JobGeekCallCommentCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHiringEmergencyCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHiringTipsCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHunterComInfoCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHunterInfoCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHunterRequiresCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobLoadingCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobLocationWithMapCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobLocationWithoutMapCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobOfflineCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobRelativePositionTitleViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobRelativePositionsViewHolder;
import com.mitera.bradelia.module.position.utils.DiffJobItemCallback;
import com.mitera.bradelia.module.position.utils.JobDetailResponseListBuilder;
import com.mitera.bradelia.module.position.view.CompetitiveInfoView;
import com.mitera.bradelia.module.resume.holder.LoadingFailedViewHolder;
import com.mitera.bradelia.utils.IncrementalListUpdateCallback;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.lordera.ui.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

public class BossJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the Context for every inflation, for the bare Views of types 98 and the fallback,
     * and for the dip-to-pixel conversion. It is also handed to most holder bind methods.
     */
    private Activity activity;
    /**
     * May be null. Every use in this class checks it first, so with no callback the row clicks,
     * the description expansion and the top-insert notice do nothing.
     */
    private CompetitiveInfoView callback;
    /**
     * Created once and never reassigned. updateFromResponse clears and refills this same list, and
     * getItem, getItemViewType and getItemCount all read it directly, so it is the only row state
     * the adapter has.
     */
    private List<BaseJobInfoBean> items = new ArrayList<>();
    /**
     * Read only when a type 1 row is bound. It is passed to bindEmergency instead of anything
     * taken from the row's bean.
     */
    private boolean emergency;
    private String sourceId;

    /**
     * Both arguments are stored as given. items starts empty, so getItemCount is 0 until the first
     * updateFromResponse.
     */
    public BossJobAdapter(Activity context, CompetitiveInfoView callback) {
        this.activity = context;
        this.callback = callback;
    }

    /**
     * Only stores the flag and notifies nothing, so a type 1 row already on screen keeps the old
     * value until it is bound again. Setting it before updateFromResponse lets newly inserted rows
     * pick it up.
     */
    public void setEmergency(boolean emergency) {
        this.emergency = emergency;
    }

    /**
     * Any value, null included, is stored and later handed unchanged to showError in the type 100
     * row.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * source is used only by JobDetailResponseListBuilder. If the builder returns null, items ends
     * up empty, and the null is still passed unchanged to computeDiff as the new list.
     */
    public void updateFromResponse(GetJobDetailResponse ret, int source) {
        List<BaseJobInfoBean> newItems = JobDetailResponseListBuilder.buildItems(ret, source);
        // The diff compares a copy of the old contents with the new ones, so the rows are
        // replaced before any change event is dispatched.
        List<BaseJobInfoBean> oldItems = new ArrayList<>(items);
        // The same list object is emptied and refilled instead of being replaced, because the
        // adapter methods read the field directly. By the time the diff callbacks run,
        // getItemCount and getItem already describe the new rows.
        items.clear();
        if (null != newItems) {
            items.addAll(newItems);
        }
        // The diff result's insert, remove, move and change events go to
        // IncrementalListUpdateCallback, which wraps this adapter. The anonymous listener is its
        // hook for inserts at the top.
        DiffJobItemCallback.computeDiff(oldItems, newItems)
                .dispatchUpdatesTo(new IncrementalListUpdateCallback(this, new IncrementalListUpdateCallback.TopInsertListener() {
            @Override
            public void onTopInserted() {
                // When the dispatched update inserts rows at the top, the callback's onTopItemsInserted is
                // called, if a callback is set.
                if (null != callback)
                    callback.onTopItemsInserted();
            }
        }));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each recognised type inflates its own layout against parent with attachToRoot false and
        // wraps it in the matching holder class. These numbers must match the viewType values the
        // beans carry and the branches in onBindViewHolder. Types 9, 17 and 98 have no bind
        // branch, so their rows show the layout exactly as inflated.
        RecyclerView.ViewHolder holder;
        // The checks compare distinct constants, so their order does not change which branch is
        // taken.
        if (viewType == 3) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_basic_info_ctb, parent, false);
            holder = new JobBasicInfoCtBViewHolder(view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_boss_info_ctb, parent, false);
            holder = new JobBossInfoCtBViewHolder(view);
        } else if (viewType == 14) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_hunter_info_ctb, parent, false);
            holder = new JobHunterInfoCtBViewHolder(view);
        } else if (viewType == 19) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_boss_talk_info_ctb, parent, false);
            holder = new JobBossTalkCtBViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_description, parent, false);
            holder = new JobDescriptionViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_required_skills, parent, false);
            holder = new JobRequiredSkillsViewHolder(view);
        } else if (viewType == 15) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_hunter_requires_ctb, parent, false);
            holder = new JobHunterRequiresCtBViewHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_com_introduction, parent, false);
            holder = new JobComIntroduceViewHolder(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_com_info_ctb, parent, false);
            holder = new JobComInfoCtBViewHolder(view);
        } else if (viewType == 16) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_hunter_com_info_ctb, parent, false);
            holder = new JobHunterComInfoCtBViewHolder(view);
        } else if (viewType == 10) {
            // Types 10 and 11 both hold a JobLocationMapInfo. Whether the map or the no-map layout
            // is used is decided only by the bean's viewType, not by its class.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_location_with_map_ctb, parent, false);
            holder = new JobLocationWithMapCtBViewHolder(view);
        } else if (viewType == 11) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_location_without_map_ctb, parent, false);
            holder = new JobLocationWithoutMapCtBViewHolder(view);
        } else if (viewType == 12) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_hiring_tips_ctb, parent, false);
            holder = new JobHiringTipsCtBViewHolder(view);
        } else if (viewType == 13) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_competitive_ctb, parent, false);
            holder = new JobCompetitiveCtBViewHolder(view);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_offline_status_ctb, parent, false);
            holder = new JobOfflineCtBViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_hiring_emergency, parent, false);
            holder = new JobHiringEmergencyCtBViewHolder(view);
        } else if (viewType == 21) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_geek_call_comment, parent, false);
            holder = new JobGeekCallCommentCtBViewHolder(view);
        } else if (viewType == 17) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_relative_position_title, parent, false);
            holder = new JobRelativePositionTitleViewHolder(view);
        } else if (viewType == 18) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_relative_positions, parent, false);
            holder = new JobRelativePositionsViewHolder(view);
        } else if (viewType == 98) {
            // Type 98 inflates no layout: it is a blank spacer that fills the width and is 50 dp
            // tall, converted to pixels for the activity's display density.
            View view = new View(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Scale.dip2px(activity, 50.0F)));
            holder = new EmptyViewHolder(view);
        } else if (viewType == 97) {
            // Type 97 is the divider row. DividerViewHolder gets its DividerInfo in
            // onBindViewHolder.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_divider, parent, false);
            holder = new DividerViewHolder(view);
        } else if (viewType == 99) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_loading_ctb, parent, false);
            holder = new JobLoadingCtBViewHolder(view);
        } else if (viewType == 100) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_job_load_failed, parent, false);
            holder = new LoadingFailedViewHolder(view);
        } else {
            // Any type not listed above, including the 0 that getItemViewType returns for a null
            // element, gets an empty View with no layout params set.
            holder = new EmptyViewHolder(new View(activity));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the bean instead of being asked from the holder. A
        // branch runs only if the type, the holder class and the bean class all match. If none
        // matches, nothing is bound and the holder keeps whatever it last showed.
        int viewType = getItemViewType(position);
        final BaseJobInfoBean item = getItem(position);

        if (viewType == 3 &&
                holder instanceof JobBasicInfoCtBViewHolder &&
                item instanceof JobBasicInfo) {
            JobBasicInfoCtBViewHolder jobBasicInfoCtBViewHolder = (JobBasicInfoCtBViewHolder) holder;
            JobBasicInfo info = (JobBasicInfo) item;
            // Plain data binding with no listener. Types 19, 5, 15, 6, 16, 10, 11, 21, 12, 18 and
            // 97 below work the same way, differing only in whether the activity is passed.
            jobBasicInfoCtBViewHolder.bindJobInfo(activity, info);
        } else if (viewType == 8 &&
                holder instanceof JobBossInfoCtBViewHolder &&
                item instanceof JobBossInfo) {
            JobBossInfoCtBViewHolder jobBossInfoCtBViewHolder = (JobBossInfoCtBViewHolder) holder;
            JobBossInfo info = (JobBossInfo) item;
            // A click in this row calls the callback's onBossClick. The type 14 row does the same.
            jobBossInfoCtBViewHolder.bind(activity, info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback)
                        callback.onBossClick();
                }
            });
        } else if (viewType == 14 &&
                holder instanceof JobHunterInfoCtBViewHolder &&
                item instanceof JobHunterInfo) {
            JobHunterInfoCtBViewHolder hunterInfoCtBViewHolder = (JobHunterInfoCtBViewHolder) holder;
            JobHunterInfo info = (JobHunterInfo) item;
            hunterInfoCtBViewHolder.bindHunterInfo(activity, info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback)
                        callback.onBossClick();
                }
            });
        } else if (viewType == 19 &&
                holder instanceof JobBossTalkCtBViewHolder &&
                item instanceof JobBossTalkInfo) {
            // Bound with bindTalk. This type passes no click listener, unlike types 8 and 14.
            JobBossTalkCtBViewHolder jobBossTalkCtBViewHolder = (JobBossTalkCtBViewHolder) holder;
            JobBossTalkInfo info = (JobBossTalkInfo) item;
            jobBossTalkCtBViewHolder.bindTalk(activity, info);
        } else if (viewType == 4 &&
                holder instanceof JobDescriptionViewHolder &&
                item instanceof JobDescriptionInfo) {
            JobDescriptionViewHolder jobDescriptionViewHolder = (JobDescriptionViewHolder) holder;
            JobDescriptionInfo info = (JobDescriptionInfo) item;
            // Expanding the description text calls the callback's onDescriptionExpanded.
            jobDescriptionViewHolder.bind(activity, info, new ExpandableTextView.OnTextExpandListener() {
                @Override
                public void onTextExpand() {
                    if (null != callback)
                        callback.onDescriptionExpanded();
                }
            });
        } else if (viewType == 5 &&
                holder instanceof JobRequiredSkillsViewHolder &&
                item instanceof JobRequiredSkillsInfo) {
            JobRequiredSkillsViewHolder jobRequiredSkillsViewHolder = (JobRequiredSkillsViewHolder) holder;
            JobRequiredSkillsInfo info = (JobRequiredSkillsInfo) item;
            jobRequiredSkillsViewHolder.bind(activity, info);
        } else if (viewType == 15 &&
                holder instanceof JobHunterRequiresCtBViewHolder &&
                item instanceof JobHunterRequiresInfo) {
            JobHunterRequiresCtBViewHolder requiresCtBViewHolder = (JobHunterRequiresCtBViewHolder) holder;
            JobHunterRequiresInfo info = (JobHunterRequiresInfo) item;
            // Only the bean is passed here, not the activity. The same holds for types 7, 16 and
            // 12.
            requiresCtBViewHolder.bindRequires(info);
        } else if (viewType == 6 &&
                holder instanceof JobComIntroduceViewHolder &&
                item instanceof JobComIntroInfo) {
            JobComIntroduceViewHolder jobComIntroduceViewHolder = (JobComIntroduceViewHolder) holder;
            JobComIntroInfo info = (JobComIntroInfo) item;
            jobComIntroduceViewHolder.bind(activity, info);
        } else if (viewType == 7 &&
                holder instanceof JobComInfoCtBViewHolder &&
                item instanceof JobComInfo) {
            JobComInfoCtBViewHolder jobComInfoCtBViewHolder = (JobComInfoCtBViewHolder) holder;
            // A click in this row calls the callback's onCompanyInfoClick.
            jobComInfoCtBViewHolder.bind((JobComInfo) item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback)
                        callback.onCompanyInfoClick();
                }
            });
        } else if (viewType == 16 &&
                holder instanceof JobHunterComInfoCtBViewHolder &&
                item instanceof JobHunterComInfo) {
            JobHunterComInfoCtBViewHolder jobHunterComInfoCtBViewHolder = (JobHunterComInfoCtBViewHolder) holder;
            JobHunterComInfo info = (JobHunterComInfo) item;
            // A type 16 row gets no click listener, so clicks in it are not forwarded like those
            // in the type 7 row.
            jobHunterComInfoCtBViewHolder.bindCompanyInfo(info);
        } else if (viewType == 10 &&
                holder instanceof JobLocationWithMapCtBViewHolder &&
                item instanceof JobLocationMapInfo) {
            JobLocationWithMapCtBViewHolder jobLocationWithMapCtBViewHolder = (JobLocationWithMapCtBViewHolder) holder;
            JobLocationMapInfo info = (JobLocationMapInfo) item;
            jobLocationWithMapCtBViewHolder.bindLocation(activity, info);
        } else if (viewType == 11 &&
                holder instanceof JobLocationWithoutMapCtBViewHolder &&
                item instanceof JobLocationMapInfo) {
            JobLocationWithoutMapCtBViewHolder jobLocationWithoutMapCtBViewHolder = (JobLocationWithoutMapCtBViewHolder) holder;
            JobLocationMapInfo info = (JobLocationMapInfo) item;
            // Same bean class as type 10 but a different holder, and so a different layout, chosen
            // by viewType.
            jobLocationWithoutMapCtBViewHolder.bindLocation(activity, info);
        } else if (viewType == 1 &&
                holder instanceof JobHiringEmergencyCtBViewHolder &&
                item instanceof JobHiringEmergencyInfo) {
            JobHiringEmergencyCtBViewHolder hiringEmergencyCtBViewHolder = (JobHiringEmergencyCtBViewHolder) holder;
            // The JobHiringEmergencyInfo bean only gates this branch through the instanceof check.
            // What is displayed comes entirely from the adapter's emergency field at the moment of
            // binding.
            hiringEmergencyCtBViewHolder.bindEmergency(emergency);
        } else if (viewType == 21 &&
                holder instanceof JobGeekCallCommentCtBViewHolder &&
                item instanceof JobGeekCallCommentInfo) {
            JobGeekCallCommentCtBViewHolder jobGeekCallCommentCtBViewHolder = (JobGeekCallCommentCtBViewHolder) holder;
            JobGeekCallCommentInfo info = (JobGeekCallCommentInfo) item;
            // Bound with the activity and the bean. No listener is attached, so nothing in this
            // row reaches the callback.
            jobGeekCallCommentCtBViewHolder.bind(activity, info);
        } else if (viewType == 12 &&
                holder instanceof JobHiringTipsCtBViewHolder &&
                item instanceof JobHiringTipsInfo) {
            JobHiringTipsCtBViewHolder jobHiringTipsCtBViewHolder = (JobHiringTipsCtBViewHolder) holder;
            jobHiringTipsCtBViewHolder.bindTips((JobHiringTipsInfo) item);
        } else if (viewType == 13 &&
                holder instanceof JobCompetitiveCtBViewHolder &&
                item instanceof JobCompetitiveInfo) {
            JobCompetitiveCtBViewHolder competitiveCtBViewHolder = (JobCompetitiveCtBViewHolder) holder;
            // Declared final so the anonymous listener can capture it. competitionBean is read
            // from the bean when the click happens, so the value shown is whatever that field
            // holds then, and it may be null.
            final JobCompetitiveInfo info = (JobCompetitiveInfo) item;
            competitiveCtBViewHolder.bind(activity, info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerCompetitiveInfoBean competitionBean = info.competitionBean;
                    if (null != callback)
                        callback.showCompetitiveInfo(competitionBean);
                }
            });
        } else if (viewType == 18 &&
                holder instanceof JobRelativePositionsViewHolder &&
                item instanceof JobRelationPositionInfo) {
            JobRelativePositionsViewHolder relativePositionsViewHolder = (JobRelativePositionsViewHolder) holder;
            JobRelationPositionInfo info = (JobRelationPositionInfo) item;
            // Each type 18 bean is bound with bindPosition. The type 17 title row has no bind
            // branch and keeps its inflated layout.
            relativePositionsViewHolder.bindPosition(activity, info);
        } else if (viewType == 97 &&
                holder instanceof DividerViewHolder &&
                item instanceof DividerInfo) {
            DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
            DividerInfo info = (DividerInfo) item;
            // Divider rows are bound like content rows, with the activity and their DividerInfo.
            dividerViewHolder.bind(activity, info);
        } else if (viewType == 99 &&
                holder instanceof JobLoadingCtBViewHolder &&
                item instanceof JobLoadingInfo) {
            JobLoadingCtBViewHolder loadingCtBViewHolder = (JobLoadingCtBViewHolder) holder;
            // startLoading is called on every bind of a loading row, including when a recycled
            // loading holder is bound again.
            loadingCtBViewHolder.startLoading();
        } else if (viewType == 100 &&
                holder instanceof LoadingFailedViewHolder &&
                item instanceof JobLoadFailedInfo) {
            // Type 100 matches the JobLoadFailedInfo bean but displays only sourceId from the
            // adapter, and the retry action goes through the callback.
            LoadingFailedViewHolder loadingFailedViewHolder = (LoadingFailedViewHolder) holder;
            // The current sourceId is passed on every bind, so a later setSourceId reaches this
            // row only after it is bound again. A click calls the callback's onRetryLoad.
            loadingFailedViewHolder.showError(activity, sourceId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback)
                        callback.onRetryLoad();
                }
            });
        }

    }

    /**
     * All row lookups go through here. getItemViewType already handles a null result as type 0.
     */
    private BaseJobInfoBean getItem(int position) {
        return LList.getElement(items, position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null element maps to type 0. No creation branch has that number, so it falls through
        // to the bare empty-view fallback.
        BaseJobInfoBean item = getItem(position);
        return item == null ? 0 : item.viewType;
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the items list, which updateFromResponse refills
        // before dispatching the diff, so it already counts the new rows when the notifications
        // arrive.
        return LList.getCount(items);
    }
}
