/*
 * Feeds a RecyclerView with resume rows: a builder turns a GeekBean and a load state into a list
 * of BaseResumeData, and each row's viewType picks both the holder made in onCreateViewHolder and
 * the branch that binds it in onBindViewHolder. Every rebuild goes through updateResume, which
 * diffs the old list against the new one and dispatches the changes before swapping the list in.
 * The expandWork and expandProject flags outlive rebuilds and are set only by the expand rows'
 * clicks. paramBean, geekDesc and errorMessage are read only at bind time, and their setters
 * notify nothing, so rows already bound keep the old values until they bind again. Subclasses
 * change the rows by overriding buildItems and add view types by overriding onCreateViewHolder.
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
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.position.holder.common.DividerViewHolder;
import com.mitera.bradelia.module.resume.QAActivity;
import com.mitera.bradelia.module.resume.entity.BaseResumeData;
import com.mitera.bradelia.module.resume.entity.ResumeBasicInfo;
import com.mitera.bradelia.module.resume.entity.ResumeDividerInfo;
import com.mitera.bradelia.module.resume.entity.ResumeEduInfo;
import com.mitera.bradelia.module.resume.entity.ResumeExpandInfo;
import com.mitera.bradelia.module.resume.entity.ResumeExpectInfo;
import com.mitera.bradelia.module.resume.entity.ResumeProjectInfo;
import com.mitera.bradelia.module.resume.entity.ResumeQAInfo;
import com.mitera.bradelia.module.resume.entity.ResumeRelativeInfo;
import com.mitera.bradelia.module.resume.entity.ResumeRelativeTitleInfo;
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
import com.mitera.bradelia.module.resume.holder.GeekRelationInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekRelationTitleInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekSectionTitleViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekSocialViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekTitleInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.GeekWorkInfoViewHolder;
import com.mitera.bradelia.module.resume.holder.LoadingFailedViewHolder;
import com.mitera.bradelia.module.resume.holder.LoadingViewHolder;
import com.mitera.bradelia.module.resume.listener.ResumeRefreshListener2;
import com.mitera.bradelia.module.resume.utils.DiffResumeItemCallback;
import com.mitera.bradelia.module.resume.utils.GeekResumeBuilder;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

/**
 * A geek's resume as a boss sees it: the rows GeekResumeBuilder makes, with related geeks at the
 * end. The secret page blurs the name as the geek asks.
 */
public class GeekResumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the inflater's context, as the context passed to most holders' bind calls, and as
     * the screen QAActivity starts from.
     */
    private Activity activity;
    private GeekBean geekBean;
    /**
     * Kept so initData can rebuild with the same state the constructor was given.
     */
    private int state;
    /**
     * The rows now shown; replaced only in updateResume, after its diff has been dispatched, and
     * indexed by getItemViewType, onBindViewHolder and getItemCount.
     */
    private List<BaseResumeData> resumeItems;
    /**
     * When null, the title row uses the blurable binding, relation rows get job id 0 and the QA
     * expand row's click does nothing.
     */
    private ParamBean paramBean;
    private String geekDesc;
    /**
     * Text handed to the load-failed row each time it binds.
     */
    private String errorMessage;
    /**
     * Once a click sets them they stay true for every later rebuild, including reloads through
     * setData or updateResume.
     */
    private boolean expandWork;
    private boolean expandProject;
    /**
     * Called when the load-failed row's retry is tapped; the adapter only rebuilds rows and loads
     * nothing itself.
     */
    private ResumeRefreshListener2 refreshListener;

    /**
     * Builds and diffs the rows at once through setData, before paramBean, geekDesc or the
     * listener can be set; the expand flags start false, and a subclass's buildItems override runs
     * here too.
     */
    public GeekResumeAdapter(Activity activity, GeekBean geekBean, int state) {
        this.activity = activity;
        setData(geekBean, state);
    }

    /**
     * Builds the rows for the first time.
     */
    public void initData() {
        // Runs the same diff-and-swap as any other rebuild, with the geek and state the
        // constructor stored.
        updateResume(geekBean, state);
    }

    public void setParamBean(ParamBean paramBean) {
        this.paramBean = paramBean;
    }

    /**
     * The line shown under the name instead of the work and education summary.
     */
    public void setGeekDesc(String geekDesc) {
        // Only the title row reads this, at bind time.
        this.geekDesc = geekDesc;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Same as setErrorMessage.
     */
    public void setStatusText(String text) {
        setErrorMessage(text);
    }

    public void setRefreshListener(ResumeRefreshListener2 refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Same as setRefreshListener.
     */
    public void setOnRefreshListener(ResumeRefreshListener2 refreshListener) {
        setRefreshListener(refreshListener);
    }

    /**
     * Same as updateResume.
     */
    public void setData(GeekBean geekBean, int state) {
        updateResume(geekBean, state);
    }

    /**
     * Rebuilds the rows; state 0 is loaded, 1 loading and 2 failed.
     */
    public void updateResume(GeekBean geekBean, int state) {
        this.geekBean = geekBean;
        this.state = state;
        // The current expand flags go into every build, so a reload keeps sections that were
        // already opened.
        List<BaseResumeData> items = buildItems(activity, geekBean, state, expandWork, expandProject);
        // On the build from the constructor the old list is still the field's default null; how
        // rows are matched is up to DiffResumeItemCallback.
        DiffUtil.DiffResult result = DiffResumeItemCallback.calculateDiff(resumeItems, items);
        // RecyclerView's notify calls schedule a layout rather than binding rows at once, so by
        // the time rows bind, the next line has already put the new list in resumeItems.
        result.dispatchUpdatesTo(this);
        resumeItems = items;
    }

    /**
     * Hook for subclasses to give a different row list from the same inputs; the base version
     * delegates to GeekResumeBuilder.
     */
    protected List<BaseResumeData> buildItems(Activity activity, GeekBean geekBean, int state, boolean expandWork, boolean expandProject) {
        return GeekResumeBuilder.buildGeekResumeList(activity, geekBean, state, expandWork, expandProject);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // These numbers must match the viewType values the builder sets on rows and the numbers
        // onBindViewHolder checks; a type missing here falls to the empty holder at the end.
        if (viewType == 2) {
            return new GeekTitleInfoViewHolder(inflater.inflate(R.layout.item_geek_title_info, parent, false));
        } else if (viewType == 3) {
            return new GeekBasicInfoViewHolder(inflater.inflate(R.layout.item_geek_basic_info, parent, false));
        } else if (viewType == 4) {
            return new GeekExpectInfoViewHolder(inflater.inflate(R.layout.item_geek_expect_info, parent, false));
        } else if (viewType == 5) {
            return new GeekWorkInfoViewHolder(inflater.inflate(R.layout.item_geek_work_info, parent, false));
        } else if (viewType == 6) {
            // The project holder is the only one here that takes the activity at construction.
            return new GeekProjectInfoViewHolder(activity, inflater.inflate(R.layout.item_geek_project_info, parent, false));
        } else if (viewType == 7) {
            return new GeekEducationInfoViewHolder(inflater.inflate(R.layout.item_geek_education_info, parent, false));
        } else if (viewType == 8) {
            return new GeekSocialViewHolder(inflater.inflate(R.layout.item_geek_social_info, parent, false));
        } else if (viewType == 9) {
            return new GeekQAInfoViewHolder(inflater.inflate(R.layout.item_geek_qa_info, parent, false));
        } else if (viewType == 10) {
            return new GeekRelationInfoViewHolder(inflater.inflate(R.layout.item_geek_relation_info, parent, false));
        } else if (viewType == 11) {
            return new GeekSectionTitleViewHolder(inflater.inflate(R.layout.item_resume_section_title, parent, false));
        } else if (viewType == 12) {
            return new GeekRelationTitleInfoViewHolder(inflater.inflate(R.layout.item_geek_relation_title, parent, false));
        } else if (viewType == 13) {
            return new GeekExpandInfoViewHolder(inflater.inflate(R.layout.item_geek_expand_info, parent, false));
        } else if (viewType == 98) {
            // Type 98 has no layout: a bare full-width view whose height is 50dp, turned into
            // pixels by Scale.dip2px, serves as blank spacing.
            View spacer = new View(activity);
            spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Scale.dip2px(activity, 50.0F)));
            return new EmptyViewHolder(spacer);
        } else if (viewType == 97) {
            return new DividerViewHolder(inflater.inflate(R.layout.item_divider, parent, false));
        } else if (viewType == 99) {
            return new LoadingViewHolder(inflater.inflate(R.layout.item_detail_loading_view, parent, false));
        } else if (viewType == 100) {
            return new LoadingFailedViewHolder(inflater.inflate(R.layout.item_detail_loading_failed, parent, false));
        }
        // Unknown types, including 0 from getItemViewType when a position has no row, get an empty
        // view instead of failing.
        return new EmptyViewHolder(new View(activity));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch below binds only when the viewType, holder class and row class all agree;
        // any mismatch leaves the holder as it is instead of throwing a ClassCastException.
        int viewType = getItemViewType(position);
        BaseResumeData item = LList.getElement(resumeItems, position);
        if (viewType == 2 && holder instanceof GeekTitleInfoViewHolder && item instanceof ResumeTitleInfo) {
            GeekTitleInfoViewHolder titleHolder = (GeekTitleInfoViewHolder) holder;
            // With a ParamBean the title binds with it; without one the blurable binding is used,
            // and both get geekDesc.
            if (paramBean != null) {
                titleHolder.bindGeekInfo(activity, paramBean, (ResumeTitleInfo) item, geekDesc);
            } else {
                titleHolder.bindBlurableGeekInfo(activity, (ResumeTitleInfo) item, geekDesc);
            }
        } else if (viewType == 3 && holder instanceof GeekBasicInfoViewHolder && item instanceof ResumeBasicInfo) {
            ((GeekBasicInfoViewHolder) holder).bindBasicInfo(activity, (ResumeBasicInfo) item);
        } else if (viewType == 4 && holder instanceof GeekExpectInfoViewHolder && item instanceof ResumeExpectInfo) {
            ((GeekExpectInfoViewHolder) holder).bind((ResumeExpectInfo) item);
        } else if (viewType == 5 && holder instanceof GeekWorkInfoViewHolder && item instanceof ResumeWorkInfo) {
            ((GeekWorkInfoViewHolder) holder).bindWorkInfo(activity, (ResumeWorkInfo) item);
        } else if (viewType == 6 && holder instanceof GeekProjectInfoViewHolder && item instanceof ResumeProjectInfo) {
            ((GeekProjectInfoViewHolder) holder).bind(activity, (ResumeProjectInfo) item);
        } else if (viewType == 7 && holder instanceof GeekEducationInfoViewHolder && item instanceof ResumeEduInfo) {
            ((GeekEducationInfoViewHolder) holder).bind(activity, (ResumeEduInfo) item);
        } else if (viewType == 8 && holder instanceof GeekSocialViewHolder && item instanceof ResumeSocialInfo) {
            ((GeekSocialViewHolder) holder).bind(activity, (ResumeSocialInfo) item);
        } else if (viewType == 9 && holder instanceof GeekQAInfoViewHolder && item instanceof ResumeQAInfo) {
            ((GeekQAInfoViewHolder) holder).bind((ResumeQAInfo) item);
        } else if (viewType == 10 && holder instanceof GeekRelationInfoViewHolder && item instanceof ResumeRelativeInfo) {
            ((GeekRelationInfoViewHolder) holder).bind(activity, (ResumeRelativeInfo) item, paramBean != null ? paramBean.jobId : 0);
        } else if (viewType == 11 && holder instanceof GeekSectionTitleViewHolder && item instanceof ResumeSectionInfo) {
            ((GeekSectionTitleViewHolder) holder).bind((ResumeSectionInfo) item);
        } else if (viewType == 12 && holder instanceof GeekRelationTitleInfoViewHolder && item instanceof ResumeRelativeTitleInfo) {
            ((GeekRelationTitleInfoViewHolder) holder).bind(activity, (ResumeRelativeTitleInfo) item);
        } else if (viewType == 13 && holder instanceof GeekExpandInfoViewHolder && item instanceof ResumeExpandInfo) {
            // Final so the click listener made below can capture it.
            final ResumeExpandInfo expandInfo = (ResumeExpandInfo) item;
            ((GeekExpandInfoViewHolder) holder).bind(activity, expandInfo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // QA opens the answers; work and project expand their section in place.
                    if (expandInfo.type == ResumeExpandInfo.QA) {
                        // The user id comes from paramBean, so without one the QA click does
                        // nothing.
                        if (paramBean != null) QAActivity.start(activity, paramBean.userId, geekBean.questionBean);
                    } else if (expandInfo.type == ResumeExpandInfo.WORK_EXP) {
                        expandWork = true;
                        // Rebuilds with state 0 whatever the stored state was; the new flag
                        // reaches the builder through updateResume.
                        updateResume(geekBean, 0);
                    } else if (expandInfo.type == ResumeExpandInfo.PROJECT_EXP) {
                        expandProject = true;
                        // Same as the work branch, for the project flag.
                        updateResume(geekBean, 0);
                    }
                }
            });
        } else if (viewType == 97 && holder instanceof DividerViewHolder && item instanceof ResumeDividerInfo) {
            ((DividerViewHolder) holder).bind(activity, (ResumeDividerInfo) item);
        } else if (viewType == 99 && holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).startLoading();
        } else if (viewType == 100 && holder instanceof LoadingFailedViewHolder) {
            ((LoadingFailedViewHolder) holder).showError(activity, errorMessage, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, the retry tap does nothing.
                    if (refreshListener != null) refreshListener.onRefresh();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        BaseResumeData item = LList.getElement(resumeItems, position);
        // The row's own viewType, or 0 when no row is found for this position.
        return item == null ? 0 : item.viewType;
    }

    @Override
    public int getItemCount() {
        // Must agree with the list that getItemViewType and onBindViewHolder index.
        return LList.getCount(resumeItems);
    }
}
