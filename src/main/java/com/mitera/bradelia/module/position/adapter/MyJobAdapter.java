/*
 * Shows a job's detail page as one RecyclerView made of mixed rows, such as banners, basic info,
 * description, skills, company, boss, offline status, dividers, spacers and loading or failure
 * states. bindData asks JobDetailListBuilder for the row list, and each BaseJobInfoBean carries
 * its own viewType. getItemViewType reads that field, onCreateViewHolder maps each number to a
 * layout and holder, and onBindViewHolder binds a row only when the type, holder class and item
 * class all agree. User actions from the rows (open, close or extend a job, expand the
 * description, retry loading, show progress) are passed to the JobActionView listener, which may
 * be null and is checked before every call.
 */
package com.mitera.bradelia.module.position.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.EmptyViewHolder;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.JobDetailBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.position.entity.BaseJobInfoBean;
import com.mitera.bradelia.module.position.entity.DividerInfo;
import com.mitera.bradelia.module.position.entity.JobBasicInfo;
import com.mitera.bradelia.module.position.entity.JobBossInfo;
import com.mitera.bradelia.module.position.entity.JobComInfo;
import com.mitera.bradelia.module.position.entity.JobComIntroInfo;
import com.mitera.bradelia.module.position.entity.JobDescriptionInfo;
import com.mitera.bradelia.module.position.entity.JobHotBannerInfo;
import com.mitera.bradelia.module.position.entity.JobLoadFailedInfo;
import com.mitera.bradelia.module.position.entity.JobLoadingInfo;
import com.mitera.bradelia.module.position.entity.JobOfflineStatusInfo;
import com.mitera.bradelia.module.position.entity.JobRelatedInfo;
import com.mitera.bradelia.module.position.entity.JobRequiredSkillsInfo;
import com.mitera.bradelia.module.position.holder.btb.JobBasicInfoBtBViewHolder;
import com.mitera.bradelia.module.position.holder.btb.JobBossInfoBtBViewHolder;
import com.mitera.bradelia.module.position.holder.btb.JobComInfoBtBViewHolder;
import com.mitera.bradelia.module.position.holder.btb.JobHotBannerBtBViewHolder;
import com.mitera.bradelia.module.position.holder.btb.JobLoadingBtBViewHolder;
import com.mitera.bradelia.module.position.holder.btb.JobOfflineBtBViewHolder;
import com.mitera.bradelia.module.position.holder.btb.JobRelatedInfoBtBViewHolder;
import com.mitera.bradelia.module.position.holder.common.DividerViewHolder;
import com.mitera.bradelia.module.position.holder.common.JobComIntroduceViewHolder;
import com.mitera.bradelia.module.position.holder.common.JobDescriptionViewHolder;
import com.mitera.bradelia.module.position.holder.common.JobRequiredSkillsViewHolder;
import com.mitera.bradelia.module.position.utils.JobDetailListBuilder;
import com.mitera.bradelia.module.position.view.JobActionView;
import com.mitera.bradelia.module.resume.holder.LoadingFailedViewHolder;
import com.mitera.bradelia.push.SchemeRouter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.ui.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyJobAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Receives every row action. It may be null, in which case clicks that need it do nothing
     * beyond their own checks.
     */
    private JobActionView listener;
    /**
     * Holds the rows in display order. It stays empty until bindData is called, so a new adapter
     * shows nothing.
     */
    private List<BaseJobInfoBean> jobInfos = new ArrayList();

    public MyJobAdapter(Activity activity, JobActionView listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Rebuilds all rows for the given user, job detail and source. It replaces the old list
     * outright and then calls notifyDataSetChanged so every visible row is redrawn. If the builder
     * returns null, the list ends up empty.
     */
    public void bindData(UserBean userBean, JobDetailBean jobDetailBean, int fromSource) {
        List<BaseJobInfoBean> beans = JobDetailListBuilder.buildItems(userBean, jobDetailBean, fromSource);
        jobInfos.clear();
        if (beans != null) {
            jobInfos.addAll(beans);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The numbers tested here must match the viewType values that JobDetailListBuilder puts on
        // its beans; a bean whose type has no branch falls into the final else.
        if (viewType == 1) {
            //最热banner
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_hot_banner_btb, parent, false);
            holder = new JobHotBannerBtBViewHolder(v);
        } else if (viewType == 2) {
            //相关性banner
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_related_info_btb, parent, false);
            // Only this holder is given the activity at construction; the others get it when
            // bound.
            holder = new JobRelatedInfoBtBViewHolder(activity, v);
        } else if (viewType == 3) {
            //职位基础信息
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_basic_info_btb, parent, false);
            holder = new JobBasicInfoBtBViewHolder(v);
        } else if (viewType == 4) {
            //职位描述
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_description, parent, false);
            holder = new JobDescriptionViewHolder(v);
        } else if (viewType == 5) {
            //职位技能要求
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_required_skills, parent, false);
            holder = new JobRequiredSkillsViewHolder(v);
        } else if (viewType == 6) {
            //公司介绍
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_com_introduction, parent, false);
            holder = new JobComIntroduceViewHolder(v);
        } else if (viewType == 7) {
            //公司简介
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_com_info_btb, parent, false);
            holder = new JobComInfoBtBViewHolder(v);
        } else if (viewType == 8) {
            //boss信息
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_boss_info_btb, parent, false);
            holder = new JobBossInfoBtBViewHolder(v);
        } else if (viewType == 9) {
            //下线状态
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_offline_status_btb, parent, false);
            holder = new JobOfflineBtBViewHolder(v);
        } else if (viewType == 98) {
            //50dp高的空白占位
            View v = new View(activity);
            // A layout width of -1 is MATCH_PARENT, so the spacer spans the full width with a
            // fixed height of 50dp converted to pixels; it is built in code rather than inflated.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, Scale.dip2px(activity, 50.0f));
            v.setLayoutParams(params);
            holder = new EmptyViewHolder(v);
        } else if (viewType == 97) {
            //分割线
            View v = LayoutInflater.from(activity).inflate(R.layout.item_divider, parent, false);
            holder = new DividerViewHolder(v);
        } else if (viewType == 99) {
            //加载中
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_loading_btb, parent, false);
            holder = new JobLoadingBtBViewHolder(v);
        } else if (viewType == 100) {
            //加载失败
            View v = LayoutInflater.from(activity).inflate(R.layout.item_job_load_failed, parent, false);
            holder = new LoadingFailedViewHolder(v);
        } else {
            // Type 0 (the value getItemViewType returns for a missing item) and any unknown type
            // get a bare View, so this method never returns null.
            View v = new View(activity);
            holder = new EmptyViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch below checks the view type, the holder class and the item class together, so
        // a mismatch between them binds nothing instead of failing a cast.
        final int itemViewType = getItemViewType(position);
        final BaseJobInfoBean item = getItem(position);

        if (itemViewType == 1
                && holder instanceof JobHotBannerBtBViewHolder
                && item instanceof JobHotBannerInfo) {
            JobHotBannerBtBViewHolder hotBannerViewHolder = (JobHotBannerBtBViewHolder) holder;
            final JobHotBannerInfo bannerInfo = (JobHotBannerInfo) item;
            // The banner click only acts when the banner carries a non-empty URL. The URL's query
            // is parsed once and the router decides among a status change, an extension, or a
            // plain dispatch.
            hotBannerViewHolder.bind(activity, bannerInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerInfo.headInfoBean != null && !TextUtils.isEmpty(bannerInfo.headInfoBean.url)) {
                        String url = bannerInfo.headInfoBean.url;
                        Map<String, String> mapScheme = SchemeRouter.SchemeParser.parseQuery(url);
                        SchemeRouter router = new SchemeRouter(activity, url);
                        // A status action reads jobId and jobStatus from the query: jobStatus 0
                        // calls onOpenJob, 1 calls onCloseJob, and any other value does nothing.
                        // For example, a query with jobId=42&jobStatus=1 calls onCloseJob(42, 1).
                        if (router.isUpdateJobStatusAction()) {
                            long jobId = LText.getLong(mapScheme.get("jobId"));
                            int jobStatus = LText.getInt(mapScheme.get("jobStatus"));
                            if (listener != null) {
                                if (jobStatus == 0) {
                                    listener.onOpenJob(jobId, jobStatus);
                                } else if (jobStatus == 1) {
                                    listener.onCloseJob(jobId, jobStatus);
                                }
                            }
                        } else if (router.isProlongJobAction()) {
                            //响应延期
                            long jobId = LText.getLong(mapScheme.get("jobId"));
                            if (listener != null) {
                                listener.onExtendJob(jobId);
                            }
                        } else {
                            // A URL that is neither a status change nor an extension is left to
                            // SchemeRouter to handle.
                            router.dispatch();
                        }
                    }
                }
            });
        } else if (itemViewType == 2 && holder instanceof JobRelatedInfoBtBViewHolder && item instanceof JobRelatedInfo) {
            JobRelatedInfoBtBViewHolder relatedInfoViewHolder = (JobRelatedInfoBtBViewHolder) holder;
            final JobRelatedInfo relatedInfo = (JobRelatedInfo) item;
            relatedInfoViewHolder.bind(activity, relatedInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The related-info click refuses with a toast when the row has no job detail
                    // or when UserManager.isValid rejects its job. Otherwise it only asks the
                    // listener to show progress.
                    if (relatedInfo.jobDetailBean == null || !UserManager.isValid(relatedInfo.jobDetailBean.job)) {
                        T.ss("当前不可进行此操作");
                    } else {
                        if (listener != null) {
                            listener.showProgress();
                        }
                    }
                }
            });

        } else if (itemViewType == 3 && holder instanceof JobBasicInfoBtBViewHolder && item instanceof JobBasicInfo) {
            JobBasicInfoBtBViewHolder basicInfoViewHolder = (JobBasicInfoBtBViewHolder) holder;
            final JobBasicInfo basicInfo = (JobBasicInfo) item;
            basicInfoViewHolder.bind(activity, basicInfo);
        } else if (itemViewType == 4 && holder instanceof JobDescriptionViewHolder && item instanceof JobDescriptionInfo) {
            JobDescriptionViewHolder descriptionViewHolder = (JobDescriptionViewHolder) holder;
            final JobDescriptionInfo descriptionInfo = (JobDescriptionInfo) item;
            // Expanding the description is reported to the listener through onDescriptionExpanded.
            descriptionViewHolder.bind(activity, descriptionInfo, new ExpandableTextView.OnTextExpandListener() {
                @Override
                public void onTextExpand() {
                    if (listener != null) {
                        listener.onDescriptionExpanded();
                    }
                }
            });
        } else if (itemViewType == 5 && holder instanceof JobRequiredSkillsViewHolder && item instanceof JobRequiredSkillsInfo) {
            JobRequiredSkillsViewHolder requiredSkillsViewHolder = (JobRequiredSkillsViewHolder) holder;
            final JobRequiredSkillsInfo requiredSkillsInfo = (JobRequiredSkillsInfo) item;
            requiredSkillsViewHolder.bind(activity, requiredSkillsInfo);
        } else if (itemViewType == 6 && holder instanceof JobComIntroduceViewHolder && item instanceof JobComIntroInfo) {
            JobComIntroduceViewHolder comIntroduceViewHolder = (JobComIntroduceViewHolder) holder;
            final JobComIntroInfo comIntroInfo = (JobComIntroInfo) item;
            comIntroduceViewHolder.bind(activity, comIntroInfo);
        } else if (itemViewType == 7 && holder instanceof JobComInfoBtBViewHolder && item instanceof JobComInfo) {
            JobComInfoBtBViewHolder comInfoViewHolder = (JobComInfoBtBViewHolder) holder;
            final JobComInfo comInfo = (JobComInfo) item;
            comInfoViewHolder.bind(activity, comInfo);
        } else if (itemViewType == 8 && holder instanceof JobBossInfoBtBViewHolder && item instanceof JobBossInfo) {
            JobBossInfoBtBViewHolder bossInfoViewHolder = (JobBossInfoBtBViewHolder) holder;
            final JobBossInfo bossInfo = (JobBossInfo) item;
            bossInfoViewHolder.bind(activity, bossInfo);
        } else if (itemViewType == 9 && holder instanceof JobOfflineBtBViewHolder && item instanceof JobOfflineStatusInfo) {
            JobOfflineBtBViewHolder offlineViewHolder = (JobOfflineBtBViewHolder) holder;
            final JobOfflineStatusInfo offlineInfo = (JobOfflineStatusInfo) item;
            // The offline row is given only a click listener, with no data bound. A click closes
            // the job using status 1, the same value the banner's close path passes for jobStatus
            // 1.
            offlineViewHolder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseJob(offlineInfo.jobId, 1);
                    }
                }
            });
        } else if (itemViewType == 97 && holder instanceof DividerViewHolder && item instanceof DividerInfo) {
            DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
            final DividerInfo divider = (DividerInfo) item;
            dividerViewHolder.bind(activity, divider);
        } else if (itemViewType == 99 && holder instanceof JobLoadingBtBViewHolder && item instanceof JobLoadingInfo) {
            JobLoadingBtBViewHolder loadingViewHolder = (JobLoadingBtBViewHolder) holder;
            // The loading row reads nothing from its item and restarts its loading display each
            // time it is bound.
            loadingViewHolder.startLoading();
        } else if (itemViewType == 100 && holder instanceof LoadingFailedViewHolder && item instanceof JobLoadFailedInfo) {
            LoadingFailedViewHolder loadingFailedViewHolder = (LoadingFailedViewHolder) holder;
            // The failure row shows its default error, and its click asks the listener to retry
            // loading.
            loadingFailedViewHolder.showDefaultError(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetryLoad();
                    }
                }
            });
        }
    }

    private BaseJobInfoBean getItem(int position) {
        // Every position lookup goes through here, so getItemViewType and onBindViewHolder see the
        // same item for a position.
        return LList.getElement(jobInfos, position);
    }

    @Override
    public int getItemViewType(int position) {
        BaseJobInfoBean itemInfo = getItem(position);
        // A missing item reports type 0, which onCreateViewHolder turns into an empty placeholder
        // and onBindViewHolder leaves unbound.
        return itemInfo == null ? 0 : itemInfo.viewType;
    }

    @Override
    public int getItemCount() {
        // The item count comes from jobInfos through LList.getCount, so it changes only when
        // bindData replaces the list.
        return LList.getCount(jobInfos);
    }
}
