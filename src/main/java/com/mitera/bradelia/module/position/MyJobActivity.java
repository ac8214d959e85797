/*
 * Shows the current user's own job detail page, with a title bar, a bottom action bar and a job
 * fragment. onCreate reads a ParamBean from the launching intent and wraps it in a
 * PositionDetailPresenter. It then adds a MyJobFragment that shares that same presenter instance
 * and uses this activity as its JobListView. The presenter updates the bars through the
 * JobListView callbacks below, and pushes fresh data into the fragment through showJobDetail,
 * refreshList and setTitleAndSubtitle. A tutorial overlay is remembered per user in preferences
 * and is handled before the fragment whenever back is pressed. paramBean and presenter must be set
 * before initFragment runs, because the fragment is handed both.
 */
package com.mitera.bradelia.module.position;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.position.fragment.MyJobFragment;
import com.mitera.bradelia.module.position.holder.btb.MyJobBottomActionView;
import com.mitera.bradelia.module.position.holder.btb.MyJobTitleActionView;
import com.mitera.bradelia.module.position.jobdetail.JobListView;
import com.mitera.bradelia.module.position.jobdetail.PositionDetailPresenter;
import com.lordera.e.prefs.PrefsFactory;

public class MyJobActivity extends BaseActivity implements JobListView {
    private MyJobTitleActionView titleActionView;
    private MyJobBottomActionView bottomActionView;
    private PositionDetailPresenter presenter;
    private ParamBean paramBean;
    private MyJobFragment jobFragment;
    private FrameLayout tutorialLayout;

    /**
     * Puts the ParamBean under AppConstants.dataEntity, the key onCreate reads back with
     * getSerializableExtra. Any result comes back through onActivityResult, which forwards it to
     * the presenter.
     */
    public static void startForResult(Context context, ParamBean paramBean, int requestCode) {
        Intent intent = new Intent(context, MyJobActivity.class);
        intent.putExtra(AppConstants.dataEntity, paramBean);
        ActivityNavigator.startActivityForResult(context, intent, requestCode);
    }

    /**
     * Delegates with isFinishCurrent set to false, so the calling screen stays in the back stack.
     */
    public static void start(Context context, ParamBean paramBean) {
        startWithAnimation(context, paramBean, false);
    }

    public static void startWithAnimation(Context context, ParamBean paramBean, boolean isFinishCurrent) {
        Intent intent = new Intent(context, MyJobActivity.class);
        intent.putExtra(AppConstants.dataEntity, paramBean);
        ActivityNavigator.startActivityAndFinish(context, intent, isFinishCurrent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra finishes the activity at once and returns before the presenter, views
        // and fragment are created. In that case every other field stays null.
        paramBean = (ParamBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (paramBean == null) {
            ActivityNavigator.finishActivity(this);
            return;
        }

        // The activity is passed twice, once as the context and once as the JobListView that
        // receives the presenter's callbacks.
        presenter = new PositionDetailPresenter(this, this);
        presenter.setParamBean(paramBean);

        // The layout must be inflated before initViews, because every findViewById there looks up
        // views in this layout.
        setContentView(R.layout.activity_my_job);
        initViews();
        initFragment();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        titleActionView = (MyJobTitleActionView) findViewById(R.id.title_action_view);
        bottomActionView = (MyJobBottomActionView) findViewById(R.id.bottom_action_view);
        tutorialLayout = (FrameLayout) findViewById(R.id.fl_job_detail_tutorial);
        tutorialLayout.setOnTouchListener((v, event) -> {
            // 处理遮罩点击属于自己的事件, 不传递到下层
            return true;
        });
        findViewById(R.id.iv_close_tutorial).setOnClickListener(v -> hideTutorial());
        // The overlay's visibility is decided here, before the fragment is added, so it can
        // already cover the page on the first frame.
        showTutorialIfNeeded();
        // jobFragment is read when the back action is clicked, not when it is set. initFragment
        // assigns it right after initViews returns.
        titleActionView.setBackAction((View.OnClickListener) view -> jobFragment.handleBack());
    }

    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        data.putSerializable(AppConstants.dataEntity, paramBean);
        jobFragment = MyJobFragment.newInstance(data);
        // The fragment gets the same presenter instance, so the fragment and this activity act on
        // one shared ParamBean and one job state.
        jobFragment.setJobView(this);
        jobFragment.setPresenter(presenter);

        fragmentTransaction.add(R.id.fl_container, jobFragment);

        // commitAllowingStateLoss still commits after the activity's state has been saved, instead
        // of throwing as commit() would.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showShareAction(int visibility) {
        titleActionView.setShareAction(visibility, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.share();
            }
        });
    }

    @Override
    public void setInstructionUrl(int visibility, String url) {
        titleActionView.setInstructionUrl(visibility, url);
    }

    @Override
    public void showEditAction(int visibility, JobBean jobBean) {
        titleActionView.setEditAction(visibility, jobBean, paramBean);
    }

    @Override
    public void setTitleText(String title) {
        titleActionView.setTitleText(title);
    }

    @Override
    public void setBannerAlpha(float alpha) {
        titleActionView.setFadingTitle(alpha);
    }

    @Override
    public void showBottomAction(final JobBean jobBean) {
        // The checks run in order and the first match wins. For example, a job that is both
        // deleted and closed only has its bar hidden and never gets the open action.
        if (jobBean.isPositionDeleted()) {
            bottomActionView.setVisibility(View.GONE);
        } else if (jobBean.isPositionAuthenticatedFailed()) {
            bottomActionView.setVisibility(View.VISIBLE);
            bottomActionView.setJobDeleteAction(v -> {
                // presenter.deleteJob runs only from the dialog's confirm button. Cancelling just
                // closes the dialog.
                new CommonDialog.Builder(MyJobActivity.this)
                        .setDefaultCustomType()
                        .setTitleRes(R.string.warm_prompt)
                        .setMessageRes(R.string.string_dialog_delete_position_desc)
                        .setCancelTextRes(R.string.string_cancel)
                        .setConfirmButtonRes(R.string.string_confirm, v1 -> presenter.deleteJob())
                        .create().show();
            });
        } else if (jobBean.isJobStatusClosed()) {
            bottomActionView.setVisibility(View.VISIBLE);
            // jobBean is final so the click listener can capture it and use its id when the button
            // is tapped.
            bottomActionView.setJobOpenAction(v -> presenter.openJob(jobBean.id, 0));
        } else {
            bottomActionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showJobDetail() {
        if (jobFragment != null) {
            // The fragment is handed whatever user and job detail the presenter currently holds.
            jobFragment.setJobData(presenter.getUser(), presenter.getJobDetail());
        }
    }

    @Override
    public void refreshList() {
        if (jobFragment != null) {
            jobFragment.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter after super has handled it; this method does
        // no filtering of its own.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTitleAndSubtitle(String title, String subTitle) {
        // The dialog is shown only once the fragment exists, together with reloading its page.
        if (jobFragment != null) {
            // The page reloads before the dialog is built, so the refreshed content sits behind
            // the dialog.
            jobFragment.reload();
            new CommonDialog.Builder(this)
                    .setSimpleType()
                    .setTitle(title)
                    .setMessage(subTitle)
                    .setConfirmTextRes(R.string.string_confirm)
                    .create()
                    .show();
        }
    }

    public void hideTutorial() {
        tutorialLayout.setVisibility(View.GONE);
        // The key is built from appPrefix plus the user id, so each account on the device
        // dismisses the tutorial separately. Writing false stops showTutorialIfNeeded from showing
        // it for that user again.
        PrefsFactory.openPrefs(this, "job_detail_tutorial")
                .putBoolean(AppConstants.appPrefix + "_job_detail_tutorial_" + UserManager.getUserId(), false);
    }

    public void showTutorialIfNeeded() {
        // The default is true, so a user with no stored value sees the overlay. The method only
        // ever makes the overlay visible and never hides it.
        if (PrefsFactory.openPrefs(this, "job_detail_tutorial")
                .getBoolean(AppConstants.appPrefix + "_job_detail_tutorial_" + UserManager.getUserId(), true)) {
            tutorialLayout.setVisibility(View.VISIBLE);
        }
    }

    // 返回键优先关闭新手引导, 否则交给 fragment 处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the branch that calls the fragment reports the back key as handled. When the
        // overlay is visible, back hides it and result stays false. Every other key goes to super.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tutorialLayout.getVisibility() == View.VISIBLE) {
                hideTutorial();
            } else {
                jobFragment.handleBack();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }
}
