/*
 * Turns a boss's homepage into one RecyclerView list of mixed row kinds. setData uses
 * BossProfileItemBuilder to turn the profile, the talk detail and the posted jobs into a flat list
 * of HPBaseInfoBean items. Each item's viewType selects the holder and layout that
 * onCreateViewHolder inflates. onBindViewHolder binds a row only when the type number, the holder
 * class and the item class all agree. Company, talk and job rows attach click handlers that open
 * company detail, call the TalkClickListener, or start BossJobActivity. These handlers use the
 * sourceKey and fromType given to the adapter. setData does not notify the RecyclerView, so
 * callers must trigger a refresh after calling it.
 */
package com.mitera.bradelia.module.position.adapter;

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
import com.mitera.bradelia.module.position.BossJobActivity;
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
import com.mitera.bradelia.module.position.holder.homepage.HunterEvaluationInfoViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.HunterInfoViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.HunterSelfDescriptionViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.HunterWorkInfoViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.JobListItemViewHolder;
import com.mitera.bradelia.module.position.holder.homepage.JobListTitleViewHolder;
import com.mitera.bradelia.module.position.utils.BossProfileItemBuilder;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerBossProfileBean;
import net.bradelia.api.bean.ServerBossTalkDetailBean;
import net.bradelia.api.bean.ServerJobItemBean;

public class BossAllJobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Stored once in the constructor and copied into ParamBean.from for every job row that opens
     * BossJobActivity.
     */
    private int fromType;
    /**
     * Kept from the last setData call and used only when binding the media row, for the boss id
     * and image.
     */
    private ServerBossProfileBean bossProfile;
    /**
     * Sent as the AppConstants.dataString extra to CompanyDetailActivity. It stays null if
     * setSourceKey is never called.
     */
    private String sourceKey;

    private List<HPBaseInfoBean> items = new ArrayList<>();

    /**
     * While no listener is set, tapping a talk row does nothing.
     */
    private TalkClickListener talkClickListener;

    public interface TalkClickListener {
        void onTalkClick(String url);
    }

    public void setTalkClickListener(TalkClickListener listener) {
        talkClickListener = listener;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public BossAllJobsAdapter(Activity context, int fromType) {
        this.activity = context;
        this.fromType = fromType;
    }

    /**
     * The boss profile is stored even if it is null. The media row then binds with a null id and
     * null image.
     */
    public void setData(ServerBossProfileBean bossBean, ServerBossTalkDetailBean talkDetailBean, List<ServerJobItemBean> postedJobList) {
        bossProfile = bossBean;

        List<HPBaseInfoBean> profileItems = BossProfileItemBuilder.buildProfileItems(bossProfile, talkDetailBean, postedJobList);

        // The list is replaced, not appended to. If the builder returns null or an empty list, the
        // adapter ends up empty.
        items.clear();
        if (!LList.isNull(profileItems)) {
            items.addAll(profileItems);
        }
    }

    private HPBaseInfoBean getItem(int position) {
        return LList.getElement(items, position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item maps to 100. No branch in onCreateViewHolder matches 100, so that position
        // gets an EmptyViewHolder with a bare View.
        HPBaseInfoBean item = getItem(position);
        // 无数据时返回 100
        return item != null ? item.viewType : 100;
    }

    @Override
    public int getItemCount() {
        return LList.getCount(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        // Each type number matches exactly one holder and layout. The media, work, education and
        // point holders also receive the activity in their constructors. Any number not listed
        // falls to the final else.
        if (viewType == 0) {
            result = new BossInfoViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_boss_info, parent, false));
        } else if (viewType == 1) {
            result = new HunterInfoViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_hunter_info, parent, false));
        } else if (viewType == 15) {
            result = new HunterEvaluationInfoViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_hunter_evaluation_info, parent, false));
        } else if (viewType == 13) {
            result = new HunterWorkInfoViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_hunter_work_info, parent, false));
        } else if (viewType == 14) {
            result = new HunterSelfDescriptionViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_hunter_self_description, parent, false));
        } else if (viewType == 8) {
            result = new BossPersonalityViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_personality, parent, false));
        } else if (viewType == 12) {
            result = new BossMediaViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_media_info, parent, false));
        } else if (viewType == 9) {
            result = new BossWorkInfoViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_work_info, parent, false));
        } else if (viewType == 10) {
            result = new BossEduInfoViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_edu_info, parent, false));
        } else if (viewType == 11) {
            result = new BossPointViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_point_view, parent, false));
        } else if (viewType == 2) {
            result = new BossTalkViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_talk, parent, false));
        } else if (viewType == 5) {
            result = new BossComViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_homepage_boss_com, parent, false));
        } else if (viewType == 3) {
            result = new JobListTitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_homepage_job_list_title, parent, false));
        } else if (viewType == 4) {
            result = new JobListItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_homepage_posted_job, parent, false));
        } else if (viewType == 6) {
            result = new BossUnregisterViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_homepage_unregister, parent, false));
        } else if (viewType == 99) {
            result = new DividerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_divider, parent, false));
        } else {
            // The fallback holder has no layout and matches no branch in onBindViewHolder, so it
            // always stays blank.
            result = new EmptyViewHolder(new View(activity));
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { // 绑定视图
        // Type, holder and item are checked together before any cast. For example, a position
        // whose item is null reports type 100 and gets an EmptyViewHolder, so no branch matches
        // and nothing is bound instead of a cast failing.
        int viewType = getItemViewType(position);
        HPBaseInfoBean baseInfo = getItem(position);
        if (viewType == 0 && holder instanceof BossInfoViewHolder && baseInfo instanceof HPBossInfo) {
            HPBossInfo bossInfo = (HPBossInfo) baseInfo;
            BossInfoViewHolder vh = (BossInfoViewHolder) holder;
            vh.bind(activity, bossInfo);
        } else if (viewType == 1 && holder instanceof HunterInfoViewHolder && baseInfo instanceof HPHunterInfo) {
            HunterInfoViewHolder vh = (HunterInfoViewHolder) holder;
            HPHunterInfo hunterInfo = (HPHunterInfo) baseInfo;
            vh.bind(activity, hunterInfo);
        } else if (viewType == 15 && holder instanceof HunterEvaluationInfoViewHolder && baseInfo instanceof HPHunterEvaluationInfo) {
            HunterEvaluationInfoViewHolder vh = (HunterEvaluationInfoViewHolder) holder;
            HPHunterEvaluationInfo evaluationInfo = (HPHunterEvaluationInfo) baseInfo;
            vh.bind(activity, evaluationInfo);
        } else if (viewType == 13 && holder instanceof HunterWorkInfoViewHolder && baseInfo instanceof HPHunterWorkInfo) {
            HunterWorkInfoViewHolder vh = (HunterWorkInfoViewHolder) holder;
            vh.bind((HPHunterWorkInfo) baseInfo);
        } else if (viewType == 14 && holder instanceof HunterSelfDescriptionViewHolder && baseInfo instanceof HPHunterSelfDescriptionInfo) {
            HunterSelfDescriptionViewHolder vh = (HunterSelfDescriptionViewHolder) holder;
            HPHunterSelfDescriptionInfo info = (HPHunterSelfDescriptionInfo) baseInfo;
            vh.bind(activity, info);
        } else if (viewType == 8 && holder instanceof BossPersonalityViewHolder && baseInfo instanceof HPBossPersonalityInfo) {
            BossPersonalityViewHolder vh = (BossPersonalityViewHolder) holder;
            HPBossPersonalityInfo personalityInfo = (HPBossPersonalityInfo) baseInfo;
            vh.bind(activity, personalityInfo);
        } else if (viewType == 12 && holder instanceof BossMediaViewHolder && baseInfo instanceof HPBossMediaInfo) {
            BossMediaViewHolder vh = (BossMediaViewHolder) holder;
            HPBossMediaInfo mediaInfo = (HPBossMediaInfo) baseInfo;
            // Without a profile, both bossId and bossLarge are passed as null.
            String bossId = bossProfile != null ? String.valueOf(bossProfile.userId) : null;

            String bossLarge = null;
            if (bossProfile != null) {
                // The large image is preferred, and the tiny one is used only when large is null.
                // For example, if large is null and tiny is set, the tiny image is passed to the
                // media holder.
                bossLarge = bossProfile.large == null ? bossProfile.tiny : bossProfile.large;
            }
            vh.bind(bossId, bossLarge, mediaInfo);
        } else if (viewType == 9 && holder instanceof BossWorkInfoViewHolder && baseInfo instanceof HPBossWorkInfo) {
            BossWorkInfoViewHolder vh = (BossWorkInfoViewHolder) holder;
            vh.bind((HPBossWorkInfo) baseInfo);
        } else if (viewType == 10 && holder instanceof BossEduInfoViewHolder && baseInfo instanceof HPBossEduInfo) {
            BossEduInfoViewHolder vh = (BossEduInfoViewHolder) holder;
            HPBossEduInfo eduInfo = (HPBossEduInfo) baseInfo;
            vh.bind(eduInfo);
        } else if (viewType == 11 && holder instanceof BossPointViewHolder && baseInfo instanceof HPBossPointViewInfo) {
            BossPointViewHolder vh = (BossPointViewHolder) holder;
            HPBossPointViewInfo pointViewInfo = (HPBossPointViewInfo) baseInfo;
            vh.bind(pointViewInfo);
        } else if (viewType == 5 && holder instanceof BossComViewHolder && baseInfo instanceof HPBossComInfo) {
            final HPBossComInfo comInfo = (HPBossComInfo) baseInfo;
            BossComViewHolder vh = (BossComViewHolder) holder;
            vh.bind(comInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the company item has no brandBean, brandId stays 0 and
                    // CompanyDetailActivity still opens with that value.
                    long brandId = 0;
                    if (comInfo.brandBean != null) {
                        brandId = comInfo.brandBean.brandId;
                    }
                    Intent intent = new Intent(activity, CompanyDetailActivity.class);
                    intent.putExtra(AppConstants.dataLong, brandId);
                    // sourceKey is read when the row is tapped, so a later setSourceKey call
                    // affects rows that are already bound.
                    intent.putExtra(AppConstants.dataString, sourceKey);
                    intent.putExtra("key_sf", "2");
                    ActivityNavigator.startActivity(activity, intent);
                }
            });
        } else if (viewType == 2 && holder instanceof BossTalkViewHolder && baseInfo instanceof HPBossTalkInfo) {
            BossTalkViewHolder vh = (BossTalkViewHolder) holder;
            final HPBossTalkInfo talkInfo = (HPBossTalkInfo) baseInfo;
            vh.bind(activity, talkInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (talkClickListener != null) {
                        // When the talk has no detail, the listener is still called, with an empty
                        // string as the URL.
                        String mUrl = talkInfo.bossTalkDetail != null ? talkInfo.bossTalkDetail.zhiShuoUrl : "";
                        talkClickListener.onTalkClick(mUrl);
                    }
                }
            });
        } else if (viewType == 4 && holder instanceof JobListItemViewHolder && baseInfo instanceof HPBossJobItem) {
            JobListItemViewHolder vh = (JobListItemViewHolder) holder;
            final HPBossJobItem jobItem = (HPBossJobItem) baseInfo;
            vh.bind(activity, jobItem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerJobItemBean bean = jobItem.bean;
                    // A fresh ParamBean is built on every tap from the job bean's fields. workYear
                    // is stored in experienceName, and from takes the adapter's fromType.
                    ParamBean paramBean = new ParamBean();
                    paramBean.jobId = bean.jobId;
                    paramBean.userId = bean.userId;
                    paramBean.lid = bean.lid;
                    paramBean.from = fromType;
                    paramBean.jobName = bean.jobName;
                    paramBean.degreeName = bean.degreeName;
                    paramBean.experienceName = bean.workYear;
                    BossJobActivity.start(activity, paramBean);
                }
            });
        } else if (viewType == 99 && holder instanceof DividerViewHolder && baseInfo instanceof HPDividerInfo) {
            DividerViewHolder vh = (DividerViewHolder) holder;
            HPDividerInfo dividerInfo = (HPDividerInfo) baseInfo;
            // Divider rows are bound only when the item really is an HPDividerInfo. A type-99 row
            // with any other item stays unbound.
            vh.bind(activity, dividerInfo);
        }
    }
}
