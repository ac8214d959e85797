/*
 * Shows a job's detail page as a list of mixed rows built from a GetJobDetailResponse.
 * updateJobDetail turns the response into row beans through JobDetailItemBuilder, swaps them into
 * jobItems and sends only the differences to the RecyclerView. It also tells the listener when
 * rows are inserted at the top. Each bean's viewType picks both the layout made in
 * onCreateViewHolder and the binding branch in onBindViewHolder, so a new kind of row needs a
 * matching entry in both. Clicks, text expansion and retry taps from the bound rows go to the
 * JobLiteView set through setEventListener, which may be absent. The contact, source and job type
 * given to the setters are read only when a row is bound.
 */
package com.mitera.bradelia.module.position.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.position.entity.BaseJobInfoBean;
import com.mitera.bradelia.module.position.entity.DividerInfo;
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
import com.mitera.bradelia.module.position.entity.JobRelationPositionInfo;
import com.mitera.bradelia.module.position.entity.JobRequiredSkillsInfo;
import com.mitera.bradelia.module.position.holder.common.DividerViewHolder;
import com.mitera.bradelia.module.position.holder.common.JobComIntroduceViewHolder;
import com.mitera.bradelia.module.position.holder.common.JobDescriptionViewHolder;
import com.mitera.bradelia.module.position.holder.common.JobRequiredSkillsViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobBossTalkCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobComInfoCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobCompetitiveCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHiringEmergencyCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHiringTipsCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHunterComInfoCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobHunterRequiresCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobLoadingCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobLocationWithMapCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobLocationWithoutMapCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobOfflineCtBViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobRelativePositionTitleViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobRelativePositionsViewHolder;
import com.mitera.bradelia.module.position.holder.ctb.JobTitleChatInfoViewHolder;
import com.mitera.bradelia.module.position.jobdetail.JobLiteView;
import com.mitera.bradelia.module.position.utils.DiffJobItemCallback;
import com.mitera.bradelia.module.position.utils.JobDetailItemBuilder;
import com.mitera.bradelia.module.resume.holder.LoadingFailedViewHolder;
import com.mitera.bradelia.utils.IncrementalListUpdateCallback;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.lordera.ui.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

public class BossJobQuickHandleAdapter extends RecyclerView.Adapter {
    /**
     * Never reassigned, so the clear and refill in updateJobDetail always act on the same list
     * that getItemAt and getItemCount read.
     */
    private final List<BaseJobInfoBean> jobItems = new ArrayList<>();
    /**
     * Used to inflate every row layout, to build the spacer view and its 50-dip height, and as the
     * context passed to most holders' bind calls.
     */
    private Activity activity;
    /**
     * Passed to the title and chat row on each bind, so changing it affects only rows bound
     * afterwards.
     */
    private ContactBean contactBean;
    /**
     * Handed to the load-failed row when it shows its error; it stays null if setSourceFrom is
     * never called.
     */
    private String sourceFrom;
    /**
     * Receives row events and top-insert notices. Every call site checks it for null, because the
     * constructor runs updateJobDetail before any setter can assign it.
     */
    private JobLiteView eventListener;
    /**
     * Passed to the title and chat row together with contactBean, and read only at bind time.
     */
    private int jobType;
    /**
     * Holds the latest response given to updateJobDetail; the current rows were built from it.
     */
    private GetJobDetailResponse response;

    public BossJobQuickHandleAdapter(Activity activity, GetJobDetailResponse response, int from) {
        this.activity = activity;
        // Builds the first set of rows at once, so the adapter has items before it is attached.
        // The top-insert callback of this first diff finds no listener yet.
        updateJobDetail(response, from);
    }

    public void setContactBean(ContactBean bean) {
        contactBean = bean;
    }

    public void setSourceFrom(String from) {
        sourceFrom = from;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public void setEventListener(JobLiteView view) {
        eventListener = view;
    }

    /**
     * Replaces all rows with those built from response and from, then sends the computed insert,
     * remove and change events instead of a full refresh. Which events are sent for an old loading
     * row replaced by a title, a description and a divider is decided by DiffJobItemCallback
     * comparing the two lists.
     */
    public void updateJobDetail(GetJobDetailResponse response, int from) {
        this.response = response;
        // The new rows are built before jobItems is touched, so an exception from the builder
        // leaves the current rows as they were.
        List<BaseJobInfoBean> list = JobDetailItemBuilder.buildJobDetailItems(this.response, from);
        // keep a copy of the current items so the diff can be taken after replacing them
        List<BaseJobInfoBean> oldItems = new ArrayList<>(jobItems);
        // The rows are replaced before any change event is dispatched. When
        // LList.isNull holds for the new list, the adapter ends up with no rows.
        jobItems.clear();
        if (!LList.isNull(list)) {
            jobItems.addAll(list);
        }
        // The diff compares the snapshot with the new list, and IncrementalListUpdateCallback
        // passes its events to this adapter. Because jobItems already holds the new rows,
        // getItemCount and getItemAt agree with the positions those events name.
        DiffJobItemCallback.computeDiff(oldItems, list)
                .dispatchUpdatesTo(new IncrementalListUpdateCallback(this, new IncrementalListUpdateCallback.TopInsertListener() {
            @Override
            public void onTopInserted() {
                // This is null until setEventListener is called, which includes the update run by
                // the constructor.
                if (eventListener != null) {
                    eventListener.onTopItemsInserted();
                }
            }
        }));
    }

    /**
     * Maps each view type to one layout and holder class. The numbers must match the viewType
     * values carried by the row beans and the checks in onBindViewHolder. Layouts are inflated
     * into viewGroup without attaching, because RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 21) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_title_chat_info, viewGroup, false);
            holder = new JobTitleChatInfoViewHolder(view);
        } else if (viewType == 19) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_boss_talk_info_ctb, viewGroup, false);
            holder = new JobBossTalkCtBViewHolder(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_description, viewGroup, false);
            holder = new JobDescriptionViewHolder(view);
        } else if (viewType == 5) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_required_skills, viewGroup, false);
            holder = new JobRequiredSkillsViewHolder(view);
        } else if (viewType == 15) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_hunter_requires_ctb, viewGroup, false);
            holder = new JobHunterRequiresCtBViewHolder(view);
        } else if (viewType == 6) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_com_introduction, viewGroup, false);
            holder = new JobComIntroduceViewHolder(view);
        } else if (viewType == 7) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_com_info_ctb, viewGroup, false);
            holder = new JobComInfoCtBViewHolder(view);
        } else if (viewType == 16) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_hunter_com_info_ctb, viewGroup, false);
            holder = new JobHunterComInfoCtBViewHolder(view);
        } else if (viewType == 10) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_location_with_map_ctb, viewGroup, false);
            holder = new JobLocationWithMapCtBViewHolder(view);
        } else if (viewType == 11) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_location_without_map_ctb, viewGroup, false);
            holder = new JobLocationWithoutMapCtBViewHolder(view);
        } else if (viewType == 12) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_hiring_tips_ctb, viewGroup, false);
            holder = new JobHiringTipsCtBViewHolder(view);
        } else if (viewType == 13) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_competitive_ctb, viewGroup, false);
            holder = new JobCompetitiveCtBViewHolder(view);
        } else if (viewType == 9) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_offline_status_ctb, viewGroup, false);
            holder = new JobOfflineCtBViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_hiring_emergency, viewGroup, false);
            holder = new JobHiringEmergencyCtBViewHolder(view);
        } else if (viewType == 17) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_relative_position_title, viewGroup, false);
            holder = new JobRelativePositionTitleViewHolder(view);
        } else if (viewType == 18) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_relative_positions, viewGroup, false);
            holder = new JobRelativePositionsViewHolder(view);
        } else if (viewType == 98) {
            // blank spacer item
            view = new View(activity);
            // The spacer is built in code rather than inflated: full width, and 50 dip tall
            // converted to pixels with Scale.dip2px for the activity's display.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Scale.dip2px(activity, 50.0F)));
            holder = new EmptyViewHolder(view);
        } else if (viewType == 97) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_divider, viewGroup, false);
            holder = new DividerViewHolder(view);
        } else if (viewType == 99) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_loading_ctb, viewGroup, false);
            holder = new JobLoadingCtBViewHolder(view);
        } else if (viewType == 100) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_job_load_failed, viewGroup, false);
            holder = new LoadingFailedViewHolder(view);
        } else {
            // Any type not listed above lands here, including 0, which getItemViewType reports for
            // a missing row.
            holder = new EmptyViewHolder(new View(activity));
        }
        return holder;
    }

    /**
     * Binds only when the view type, the holder class and the bean class all agree; on any
     * mismatch the holder is left as it was. Types 17 and 98 and the fallback holder have no
     * branch, so they keep the content they were created with. Each listener checks eventListener
     * when clicked, not when bound, so a listener set later still gets clicks from rows bound
     * earlier.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int itemViewType = getItemViewType(i);
        BaseJobInfoBean item = getItemAt(i);
        if (itemViewType == 21
                && holder instanceof JobTitleChatInfoViewHolder && item instanceof JobChatBasicInfo) {
            JobTitleChatInfoViewHolder titleChatHolder = (JobTitleChatInfoViewHolder) holder;
            JobChatBasicInfo info = (JobChatBasicInfo) item;
            // contactBean and jobType are read here, so rows already on screen keep the values
            // they were bound with until they are bound again.
            titleChatHolder.bind(activity, info, contactBean, jobType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onTitleChatPrimaryClick();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onTitleChatSecondaryClick();
                    }
                }
            });
        } else if (itemViewType == 19
                && holder instanceof JobBossTalkCtBViewHolder && item instanceof JobBossTalkInfo) {
            JobBossTalkCtBViewHolder talkHolder = (JobBossTalkCtBViewHolder) holder;
            JobBossTalkInfo talkInfo = (JobBossTalkInfo) item;
            talkHolder.bindTalk(activity, talkInfo);
        } else if (itemViewType == 4
                && holder instanceof JobDescriptionViewHolder && item instanceof JobDescriptionInfo) {
            JobDescriptionViewHolder jobViewHolder = (JobDescriptionViewHolder) holder;
            JobDescriptionInfo descInfo = (JobDescriptionInfo) item;
            // Forwards the expansion of the description text to the listener as
            // onDescriptionExpand.
            jobViewHolder.bind(activity, descInfo, new ExpandableTextView.OnTextExpandListener() {
                @Override
                public void onTextExpand() {
                    if (eventListener != null) {
                        eventListener.onDescriptionExpand();
                    }
                }
            });
        } else if (itemViewType == 5
                && holder instanceof JobRequiredSkillsViewHolder && item instanceof JobRequiredSkillsInfo) {
            JobRequiredSkillsViewHolder requiredSkillsViewHolder = (JobRequiredSkillsViewHolder) holder;
            JobRequiredSkillsInfo skillsInfo = (JobRequiredSkillsInfo) item;
            requiredSkillsViewHolder.bind(activity, skillsInfo);
        } else if (itemViewType == 15
                && holder instanceof JobHunterRequiresCtBViewHolder && item instanceof JobHunterRequiresInfo) {
            JobHunterRequiresCtBViewHolder requiresCtBViewHolder = (JobHunterRequiresCtBViewHolder) holder;
            JobHunterRequiresInfo requiresInfo = (JobHunterRequiresInfo) item;
            requiresCtBViewHolder.bindRequires(requiresInfo);
        } else if (itemViewType == 6
                && holder instanceof JobComIntroduceViewHolder && item instanceof JobComIntroInfo) {
            JobComIntroduceViewHolder comIntroduceViewHolder = (JobComIntroduceViewHolder) holder;
            JobComIntroInfo comIntroInfo = (JobComIntroInfo) item;
            comIntroduceViewHolder.bind(activity, comIntroInfo);
        } else if (itemViewType == 7
                && holder instanceof JobComInfoCtBViewHolder && item instanceof JobComInfo) {
            JobComInfoCtBViewHolder comInfoCtBViewHolder = (JobComInfoCtBViewHolder) holder;
            JobComInfo comInfo = (JobComInfo) item;
            comInfoCtBViewHolder.bind(comInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onCompanyInfoClick();
                    }
                }
            });
        } else if (itemViewType == 16
                && holder instanceof JobHunterComInfoCtBViewHolder && item instanceof JobHunterComInfo) {
            JobHunterComInfoCtBViewHolder comInfoCtBViewHolder = (JobHunterComInfoCtBViewHolder) holder;
            JobHunterComInfo hunterComInfo = (JobHunterComInfo) item;
            comInfoCtBViewHolder.bindCompanyInfo(hunterComInfo);
        } else if (itemViewType == 10
                && holder instanceof JobLocationWithMapCtBViewHolder && item instanceof JobLocationMapInfo) {
            JobLocationWithMapCtBViewHolder locationViewHolder = (JobLocationWithMapCtBViewHolder) holder;
            JobLocationMapInfo locationInfo = (JobLocationMapInfo) item;
            locationViewHolder.bindLocation(activity, locationInfo);
        } else if (itemViewType == 11
                && holder instanceof JobLocationWithoutMapCtBViewHolder && item instanceof JobLocationMapInfo) {
            JobLocationWithoutMapCtBViewHolder withoutMapCtBViewHolder = (JobLocationWithoutMapCtBViewHolder) holder;
            JobLocationMapInfo jobLocationInfo = (JobLocationMapInfo) item;
            withoutMapCtBViewHolder.bindLocation(activity, jobLocationInfo);
        } else if (itemViewType == 12
                && holder instanceof JobHiringTipsCtBViewHolder && item instanceof JobHiringTipsInfo) {
            JobHiringTipsCtBViewHolder hiringTipsCtBViewHolder = (JobHiringTipsCtBViewHolder) holder;
            JobHiringTipsInfo hiringTipsInfo = (JobHiringTipsInfo) item;
            hiringTipsCtBViewHolder.bindTips(hiringTipsInfo);
        } else if (itemViewType == 1
                && holder instanceof JobHiringEmergencyCtBViewHolder && item instanceof JobHiringEmergencyInfo) {
            JobHiringEmergencyCtBViewHolder ctBViewHolder = (JobHiringEmergencyCtBViewHolder) holder;
            // bindDefault receives nothing from the bean; only the bean's class is checked before
            // the call.
            ctBViewHolder.bindDefault();
        } else if (itemViewType == 13
                && holder instanceof JobCompetitiveCtBViewHolder && item instanceof JobCompetitiveInfo) {
            JobCompetitiveCtBViewHolder competitiveCtBViewHolder = (JobCompetitiveCtBViewHolder) holder;
            final JobCompetitiveInfo competitiveInfo = (JobCompetitiveInfo) item;
            competitiveCtBViewHolder.bind(activity, competitiveInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read at tap time from the item captured at this bind, so the
                    // listener gets whatever competitionBean that item holds when clicked.
                    ServerCompetitiveInfoBean competenceBean = competitiveInfo.competitionBean;
                    if (eventListener != null) {
                        eventListener.onCompetitiveClick(competenceBean);
                    }
                }
            });
        } else if (itemViewType == 18
                && holder instanceof JobRelativePositionsViewHolder && item instanceof JobRelationPositionInfo) {
            JobRelativePositionsViewHolder relativePositionsViewHolder = (JobRelativePositionsViewHolder) holder;
            JobRelationPositionInfo positionInfo = (JobRelationPositionInfo) item;
            relativePositionsViewHolder.bindPosition(activity, positionInfo);
        } else if (itemViewType == 97
                && holder instanceof DividerViewHolder && item instanceof DividerInfo) {
            DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
            DividerInfo dividerInfo = (DividerInfo) item;
            dividerViewHolder.bind(activity, dividerInfo);
        } else if (itemViewType == 99
                && holder instanceof JobLoadingCtBViewHolder && item instanceof JobLoadingInfo) {
            JobLoadingCtBViewHolder loadingCtBViewHolder = (JobLoadingCtBViewHolder) holder;
            // startLoading is called again on every bind of this row, including when a recycled
            // holder is reused for it.
            loadingCtBViewHolder.startLoading();
        } else if (itemViewType == 100
                && holder instanceof LoadingFailedViewHolder && item instanceof JobLoadFailedInfo) {
            LoadingFailedViewHolder failedViewHolder = (LoadingFailedViewHolder) holder;
            // sourceFrom is passed as it is, so it may still be null if setSourceFrom was never
            // called.
            failedViewHolder.showError(activity, sourceFrom, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onRetryLoad();
                    }
                }
            });
        }
    }

    /**
     * Reads through LList.getElement; getItemViewType and onBindViewHolder both handle a null
     * result.
     */
    private BaseJobInfoBean getItemAt(int position) {
        return LList.getElement(jobItems, position);
    }

    @Override
    public int getItemViewType(int i) {
        BaseJobInfoBean baseJobInfoBean = getItemAt(i);
        // A missing row yields type 0, which no branch in onCreateViewHolder matches, so an empty
        // View is created for it.
        return baseJobInfoBean == null ? 0 : baseJobInfoBean.viewType;
    }

    @Override
    public int getItemCount() {
        // Counts the same list that getItemAt reads, so positions 0 to count minus one map to
        // rows.
        return LList.getCount(jobItems);
    }
}
