package com.mitera.bradelia.module.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.resume.actions.ResumeQuickActionView;
import com.mitera.bradelia.module.resume.actions.ResumeQuickActions;
import com.mitera.bradelia.module.resume.fragment.GeekResumeQuickHandleFragment;
import com.mitera.bradelia.module.resume.holder.GeekQuickHandleBottomView;
import com.mitera.bradelia.module.resume.holder.GeekTitleActionView;
import com.zalsara.lbase.widget.T;

/**
 * Boss side quick handling: one resume card per contact with unread messages.
 */
public class GeekResumeQuickHandleActivity extends QuickHandleActivity implements ResumeQuickActionView {
    private GeekTitleActionView titleActionView;
    private GeekQuickHandleBottomView bottomActionView;
    private ResumeQuickActions actions;

    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, new Intent(activity, GeekResumeQuickHandleActivity.class));
    }

    @Override
    protected void initViews() {
        actions = new ResumeQuickActions(this, this);
        setContentView(R.layout.activity_geek_resume_quick_handle);
        titleActionView = (GeekTitleActionView) findViewById(R.id.title_action_view);
        bottomActionView = (GeekQuickHandleBottomView) findViewById(R.id.bottom_action_view);
    }

    @Override
    protected BaseFragment newPage(Bundle bundle) {
        GeekResumeQuickHandleFragment fragment = GeekResumeQuickHandleFragment.newInstance(bundle);
        fragment.setActionListener(this);
        return fragment;
    }

    @Override
    protected void startChat() {
        actions.startChat();
    }

    @Override
    public void setTitleActionsClickable(boolean enabled) {
        titleActionView.setActionsClickable(enabled);
    }

    @Override
    public void setBottomEnabled(boolean enabled) {
        bottomActionView.setEnabled(enabled);
    }

    /**
     * Called by the page once its resume is shown: installs the title actions.
     */
    @Override
    public void showTitleActions() {
        titleActionView.setShareAction(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.shareResume();
            }
        });
        titleActionView.setReportAction(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.reportBlacklist();
            }
        });
    }

    /**
     * The title row was tapped: opens the chat with this geek.
     */
    @Override
    public void onTitleClick() {
        actions.startChat();
    }

    /**
     * The load-failed row was tapped: loads the resume again.
     */
    @Override
    public void onRetryLoad() {
        GeekResumeQuickHandleFragment fragment = (GeekResumeQuickHandleFragment) currentFragment();
        if (fragment != null) fragment.loadIfVisible();
    }

    @Override
    public void showFavorAction(int visibility, boolean interested) {
        actions.setInterested(interested);
        titleActionView.setFavorStateAction(View.VISIBLE, interested, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.toggleInterest();
            }
        });
    }

    @Override
    public void updateGeek(GeekBean geek) {
        actions.setGeek(geek);
        if (geek != null) titleActionView.setTitleText(geek.userName);
    }

    @Override
    public void updateParam(ParamBean param) {
        actions.setParam(param);
    }

    @Override
    public void setTitleRes(int resId) {
        if (resId != 0) titleActionView.setTitleText(getString(resId));
    }

    @Override
    public void showToastRes(int resId) {
        if (resId != 0) T.ss(getString(resId));
    }
}
