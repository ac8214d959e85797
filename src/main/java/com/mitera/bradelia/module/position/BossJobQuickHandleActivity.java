/*
 * Each page comes from newPage as a BossJobQuickHandleFragment that reports back through this
 * activity. Page data handed to setParam and setJobDetail goes to a JobDetailLitePresenter, which
 * calls the show and set methods here to fill the title and bottom bars. Taps on those bars go to
 * the presenter for chat, sharing, favourites and reports. Scrolling, company detail, all jobs,
 * reloads and the compete dialog go to the current fragment. The presenter and both bars are null
 * until initViews runs, so every other method relies on it having run first.
 */
package com.mitera.bradelia.module.position;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.position.fragment.BossJobQuickHandleFragment;
import com.mitera.bradelia.module.position.holder.ctb.BossJobTitleActionView;
import com.mitera.bradelia.module.position.holder.ctb.JobQuickHandleBottomView;
import com.mitera.bradelia.module.position.jobdetail.JobDetailLitePresenter;
import com.mitera.bradelia.module.position.jobdetail.JobLiteView;
import com.mitera.bradelia.module.resume.QuickHandleActivity;

import net.bradelia.api.GetJobDetailResponse;
import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

/**
 * Geek side quick handling: one job card per contact with unread messages.
 */
public class BossJobQuickHandleActivity extends QuickHandleActivity implements JobLiteView {
    private BossJobTitleActionView titleActionView;
    private JobQuickHandleBottomView bottomActionView;
    private JobDetailLitePresenter presenter;

    /**
     * No extras are passed; the intent only names this class.
     */
    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, new Intent(activity, BossJobQuickHandleActivity.class));
    }

    @Override
    protected void initViews() {
        presenter = new JobDetailLitePresenter(this, this);
        setContentView(R.layout.activity_boss_job_quick_handle);
        titleActionView = (BossJobTitleActionView) findViewById(R.id.title_action_view);
        bottomActionView = (JobQuickHandleBottomView) findViewById(R.id.bottom_action_view);
    }

    @Override
    protected BaseFragment newPage(Bundle bundle) {
        BossJobQuickHandleFragment fragment = BossJobQuickHandleFragment.newInstance(bundle);
        fragment.setActionBar(this);
        return fragment;
    }

    @Override
    protected void startChat() {
        presenter.startFastChat();
    }

    @Override
    protected BossJobQuickHandleFragment currentFragment() {
        // Narrows the base class's page to this screen's type; a page of any other type would
        // throw ClassCastException.
        return (BossJobQuickHandleFragment) super.currentFragment();
    }

    @Override
    public void setParam(ParamBean param) {
        presenter.setParam(param);
    }

    @Override
    public void setJobDetail(GetJobDetailResponse response) {
        presenter.setJobDetail(response);
    }

    @Override
    public void showShareAction(int visibility) {
        // Each call hands over a new listener, so a share tap always goes to the presenter.
        titleActionView.setShareAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareJob();
            }
        });
    }

    @Override
    public void showFavorAction(int visibility, int resId) {
        titleActionView.setFavorAction(visibility, resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFavorite();
            }
        });
    }

    @Override
    public void setActionsEnabled(boolean enabled) {
        titleActionView.setActionsEnabled(enabled);
    }

    @Override
    public void showReportAction(int visibility) {
        titleActionView.setReportAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reportBlacklist();
            }
        });
    }

    @Override
    public void setBottomEnabled(boolean enabled) {
        bottomActionView.setEnabled(enabled);
    }

    @Override
    public void showSuccessView() {
        bottomActionView.setVisibility(View.VISIBLE);
    }

    /**
     * showContactDialog, startFastChat, startChat and onTitleChatPrimaryClick all end in
     * presenter.startFastChat, so chat starts the same way from every entry.
     */
    @Override
    public void showContactDialog() {
        presenter.startFastChat();
    }

    @Override
    public void startFastChat() {
        presenter.startFastChat();
    }

    @Override
    public void onTopItemsInserted() {
        BossJobQuickHandleFragment fragment = currentFragment();
        // currentFragment may be null when no page is showing, so each fragment call here is
        // guarded.
        if (fragment != null) fragment.scrollToTop();
    }

    @Override
    public void onTitleChatPrimaryClick() {
        presenter.startFastChat();
    }

    @Override
    public void onTitleChatSecondaryClick() {
        BossJobQuickHandleFragment fragment = currentFragment();
        if (fragment != null) fragment.openAllJobs();
    }

    /**
     * Left empty; the reload on expansion happens in onDescriptionExpanded instead.
     */
    @Override
    public void onDescriptionExpand() {
    }

    @Override
    public void onCompanyInfoClick() {
        BossJobQuickHandleFragment fragment = currentFragment();
        if (fragment != null) fragment.openCompanyDetail();
    }

    @Override
    public void onCompetitiveClick(ServerCompetitiveInfoBean competitiveInfo) {
        // Goes through showCompetitiveInfo, so the same null checks apply.
        showCompetitiveInfo(competitiveInfo);
    }

    @Override
    public void onRetryLoad() {
        BossJobQuickHandleFragment fragment = currentFragment();
        if (fragment != null) fragment.loadIfVisible();
    }

    @Override
    public void showCompetitiveInfo(ServerCompetitiveInfoBean competitiveInfo) {
        BossJobQuickHandleFragment fragment = currentFragment();
        // A null info is ignored rather than opening an empty dialog.
        if (fragment != null && competitiveInfo != null) fragment.showCompeteDialog(competitiveInfo, false);
    }

    @Override
    public void onBossClick() {
        // A tap on the boss opens all jobs, the same as the secondary title button.
        onTitleChatSecondaryClick();
    }

    @Override
    public void onDescriptionExpanded() {
        // Expanding the description reloads the current page through onRetryLoad, and does nothing
        // when no page is shown.
        onRetryLoad();
    }
}
