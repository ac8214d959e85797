/*
 * Renders a boss's homepage as a RecyclerView list of HPBaseInfoBean sections, with each item's
 * viewType choosing the layout and holder in onCreateViewHolder. onBindViewHolder binds an item
 * only when the view type, the holder class and the bean class all agree. Clicks on a company
 * section open its detail screen, and clicks on a talk section call back through
 * OnTalkClickListener. Clicks on a posted job build a ParamBean and open the visitor job detail
 * screen. The class is marked deprecated.
 */
package com.mitera.bradelia.module.tourist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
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
import com.mitera.bradelia.module.position.holder.common.DividerViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.BossComViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.BossEduInfoViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.BossInfoViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.BossMediaViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.BossPersonalityViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.BossPointViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.BossTalkViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.BossUnregisterViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.BossWorkInfoViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.JobListItemViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.JobListTitleViewHolder;
import com.mitera.bradelia.module.tourist.activity.TouristJobDetailActivity;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerBossProfileBean;
import net.bradelia.api.bean.ServerJobItemBean;

@Deprecated
public class TouristAllJobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating, as the context for several holders, and as the starting point for the
     * detail screens.
     */
    private Activity activity;
    /**
     * The list is stored as passed in, and positions and counts are read from it on every call.
     */
    private List<HPBaseInfoBean> items;
    /**
     * Only the media section reads it, for the boss id and avatar; it may be null.
     */
    private ServerBossProfileBean bossProfile;

    /**
     * Passed to the company detail screen as its string extra.
     */
    private String sourceTag;
    /**
     * May be null; when it is, talk clicks do nothing and company clicks do not navigate.
     */
    private OnTalkClickListener talkListener;

    public TouristAllJobsAdapter(Activity activity, List<HPBaseInfoBean> items, ServerBossProfileBean bossProfile, String sourceTag, OnTalkClickListener talkListener) {
        this.activity = activity;
        this.items = items;
        this.bossProfile = bossProfile;
        this.sourceTag = sourceTag;
        this.talkListener = talkListener;
    }

    private HPBaseInfoBean getItem(int position) {
        // The result may be null; getItemViewType maps that to type 100, and no bind branch
        // matches it.
        return LList.getElement(items, position);
    }

    @Override
    public int getItemViewType(int position) {
        HPBaseInfoBean bossInfoBean = getItem(position);
        // 100 marks a position without data
        return bossInfoBean == null ? 100 : bossInfoBean.viewType;
    }

    @Override
    public int getItemCount() {
        return LList.getCount(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Each supported type gets its own layout and holder; any other type, including 100 for a
        // missing item, falls through to the empty holder at the end.
        if (viewType == 0) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_boss_info, parent, false);
            viewHolder = new BossInfoViewHolder(view);
            return viewHolder;
        }

        if (viewType == 8) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_personality, parent, false);
            viewHolder = new BossPersonalityViewHolder(view);
            return viewHolder;
        }

        if (viewType == 12) {
            // The media, work, education and viewpoint holders also take the activity in their
            // constructors.
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_media_info, parent, false);
            viewHolder = new BossMediaViewHolder(activity, view);
            return viewHolder;
        }

        if (viewType == 9) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_work_info, parent, false);
            viewHolder = new BossWorkInfoViewHolder(activity, view);
            return viewHolder;
        }

        if (viewType == 10) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_edu_info, parent, false);
            viewHolder = new BossEduInfoViewHolder(activity, view);
            return viewHolder;
        }

        if (viewType == 11) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_point_view, parent, false);
            viewHolder = new BossPointViewHolder(activity, view);
            return viewHolder;
        }

        if (viewType == 2) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_talk, parent, false);
            viewHolder = new BossTalkViewHolder(view);
            return viewHolder;
        }

        if (viewType == 5) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_com, parent, false);
            viewHolder = new BossComViewHolder(view);
            return viewHolder;
        }

        // Types 3 and 6 get holders here, but onBindViewHolder has no branch for them, so their
        // layouts are shown as inflated.
        if (viewType == 3) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_homepage_job_list_title, parent, false);
            viewHolder = new JobListTitleViewHolder(view);
            return viewHolder;
        }

        if (viewType == 4) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.item_homepage_posted_job, parent, false);
            viewHolder = new JobListItemViewHolder(view);
            return viewHolder;
        }

        if (viewType == 6) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.view_homepage_unregister, parent, false);
            viewHolder = new BossUnregisterViewHolder(view);
            return viewHolder;
        }

        if (viewType == 99) {
            View view =  LayoutInflater.from(activity).inflate(R.layout.item_divider, parent, false);
            viewHolder = new DividerViewHolder(view);
            return viewHolder;
        }

        // A bare View with no inflated layout backs every unmatched type.
        return new EmptyViewHolder(new View(activity));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is read again from the item rather than from the holder. Each branch below also
        // checks the holder and bean classes, and if no branch matches, the method returns without
        // binding anything.
        int viewType = getItemViewType(position);
        HPBaseInfoBean bossInfo = getItem(position);
        if (viewType == 0 && holder instanceof BossInfoViewHolder
                && bossInfo instanceof HPBossInfo) {
            BossInfoViewHolder viewHolder = (BossInfoViewHolder) holder;
            final HPBossInfo infoBean = (HPBossInfo) bossInfo;
            // The header holder needs the activity as well as the bean.
            viewHolder.bind(activity, infoBean);
            return;
        }

        if (viewType == 8 && holder instanceof BossPersonalityViewHolder
                && bossInfo instanceof HPBossPersonalityInfo) {
            BossPersonalityViewHolder viewHolder = (BossPersonalityViewHolder) holder;
            HPBossPersonalityInfo personalityBean = (HPBossPersonalityInfo) bossInfo;
            viewHolder.bind(activity, personalityBean);
            return;
        }

        if (viewType == 12 && holder instanceof BossMediaViewHolder
                && bossInfo instanceof HPBossMediaInfo) {
            BossMediaViewHolder viewHolder = (BossMediaViewHolder) holder;
            HPBossMediaInfo bossMediaInfo = (HPBossMediaInfo) bossInfo;
            // Without a profile both values stay null. The avatar uses the large image and falls
            // back to the tiny one only when large is null, not when it is empty.
            String bossId = null;
            String bossAvatar = null;
            if (bossProfile != null) {
                bossId = String.valueOf(bossProfile.userId);
                bossAvatar = bossProfile.large;
                if (bossAvatar == null) {
                    bossAvatar = bossProfile.tiny;
                }
            }
            // The holder gets the bean plus the profile-derived id and avatar, either of which may
            // be null.
            viewHolder.bind(bossId, bossAvatar, bossMediaInfo);
            return;
        }

        if (viewType == 9 && holder instanceof BossWorkInfoViewHolder
                && bossInfo instanceof HPBossWorkInfo) {
            BossWorkInfoViewHolder viewHolder = (BossWorkInfoViewHolder) holder;
            final HPBossWorkInfo infoBean = (HPBossWorkInfo) bossInfo;
            viewHolder.bind(infoBean);
            return;
        }

        if (viewType == 10 && holder instanceof BossEduInfoViewHolder
                && bossInfo instanceof HPBossEduInfo) {
            BossEduInfoViewHolder viewHolder = (BossEduInfoViewHolder) holder;
            final HPBossEduInfo infoBean = (HPBossEduInfo) bossInfo;
            viewHolder.bind(infoBean);
            return;
        }

        if (viewType == 11 && holder instanceof BossPointViewHolder
                && bossInfo instanceof HPBossPointViewInfo) {
            BossPointViewHolder viewHolder = (BossPointViewHolder) holder;
            final HPBossPointViewInfo infoBean = (HPBossPointViewInfo) bossInfo;
            viewHolder.bind(infoBean);
            return;
        }

        if (viewType == 5 && holder instanceof BossComViewHolder
                && bossInfo instanceof HPBossComInfo) {
            BossComViewHolder viewHolder = (BossComViewHolder) holder;
            final HPBossComInfo comInfo = (HPBossComInfo) bossInfo;

            // A new click listener is built on each bind and captures this comInfo.
            viewHolder.bind(comInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens only when talkListener is set, although the listener
                    // itself is not called here.
                    if (talkListener != null) {
                        // A brand id of 0 is sent when the company has no brand bean.
                        long brandId = 0;
                        if (comInfo.brandBean != null) {
                            brandId = comInfo.brandBean.brandId;
                        }
                        Intent intent = new Intent(activity, CompanyDetailActivity.class);
                        intent.putExtra(AppConstants.dataLong, brandId);
                        intent.putExtra(AppConstants.dataString, sourceTag);
                        ActivityNavigator.startActivity(activity, intent);
                    }
                }
            });
            return;
        }

        if (viewType == 2 && holder instanceof BossTalkViewHolder
                && bossInfo instanceof HPBossTalkInfo) {
            BossTalkViewHolder viewHolder = (BossTalkViewHolder) holder;
            HPBossTalkInfo actInfo = (HPBossTalkInfo) bossInfo;
            // Forwards the click to talkListener when one was supplied.
            viewHolder.bind(activity, actInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (talkListener != null) {
                        talkListener.onTalkClick();
                    }
                }
            });
            return;
        }

        if (viewType == 4 && holder instanceof JobListItemViewHolder
                && bossInfo instanceof HPBossJobItem) {
            JobListItemViewHolder viewHolder = (JobListItemViewHolder) holder;
            final HPBossJobItem jobItem = (HPBossJobItem) bossInfo;
            viewHolder.bind(activity, jobItem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a fresh ParamBean from the job's server bean, copying ids, lid, job
                    // name and degree, and opens the visitor job detail screen with it; other
                    // ParamBean fields keep their defaults.
                    ServerJobItemBean serverJobItemBean = jobItem.bean;
                    ParamBean paramBean = new ParamBean();
                    paramBean.jobId = serverJobItemBean.jobId;
                    paramBean.userId = serverJobItemBean.userId;
                    paramBean.lid = serverJobItemBean.lid;
                    paramBean.jobName = serverJobItemBean.jobName;
                    paramBean.degreeName = serverJobItemBean.degreeName;
                    // The work-year text fills experienceName.
                    paramBean.experienceName = serverJobItemBean.workYear;
                    TouristJobDetailActivity.start(activity, paramBean);
                }
            });
            return;
        }

        if (viewType == 99 && holder instanceof DividerViewHolder
                && bossInfo instanceof HPDividerInfo) {
            DividerViewHolder viewHolder = (DividerViewHolder) holder;
            HPDividerInfo dividerInfo = (HPDividerInfo) bossInfo;
            // Divider items are bound with the activity and the divider bean.
            viewHolder.bind(activity, dividerInfo);
            return;
        }
    }

    /**
     * Supplied by the host to react when a talk section is tapped.
     */
    public interface OnTalkClickListener {
        void onTalkClick();
    }
}
