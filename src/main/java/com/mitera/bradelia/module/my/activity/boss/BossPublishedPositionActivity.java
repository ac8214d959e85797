/*
 * Lists the logged-in boss's published jobs from the cached login user and lets the boss filter,
 * open, share or add jobs. loadJobs copies the cached user's bossInfo.jobList into jobs using the
 * current filterType. refreshJobList then redraws the list and title, and updateFooterState sets
 * the footer and the share button. A pull refresh goes through onRequestJobs to a LoginDataLoader,
 * whose onLoginResult reloads the list from UserManager's login user and broadcasts a job-list
 * change. onResume resets the filter to all and reloads, so each return to the screen starts
 * unfiltered, and the filter popup changes filterType and calls loadJobs again.
 */
package com.mitera.bradelia.module.my.activity.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.PositionFilterPopup;
import com.mitera.bradelia.common.JobListTracker;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.my.activity.boss.authenticate.AuthManager;
import com.mitera.bradelia.module.my.adapter.PublishedPositionAdapter;
import com.mitera.bradelia.module.position.MyJobActivity;
import com.mitera.bradelia.module.scan.YellowPageScanHelpActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 老板 -- 已发布的职位列表
 */
public class BossPublishedPositionActivity extends BaseActivity
        implements View.OnClickListener,
        LoginDataLoader.LoginCallback,
        PublishedPositionAdapter.PositionClickListener,
        SwipeRefreshListView.OnAutoLoadingListener {
    /**
     * Static, so it outlives this instance. It is set from the launching intent's
     * AppConstants.dataFrom extra (0 when absent), sent as p3 with job-detail analytics, and reset
     * to 0 in onDestroy.
     */
    public static int entrySource;

    private AppTitleView titleView;

    private SwipeRefreshListView refreshListView;
    private ImageView emptyImage;
    private View bottomView;
    private LinearLayout authenticateLayout;

    private UserBean user;
    private LoginDataLoader presenter;
    /**
     * Filtered view of bossInfo.jobList handed to the adapter; loadJobs clears and refills this
     * same list rather than replacing it.
     */
    private List<JobBean> jobs = new ArrayList<JobBean>();
    private PublishedPositionAdapter adapter;
    /**
     * Index of the chosen filter, 0 to 4. The same index drives getFilterTitle, the popup
     * selection and the switch in loadJobs, so all three must stay in step.
     */
    private int filterType = 0;
    private PositionFilterPopup filterPopup;

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFilterPopup();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entrySource = getIntent().getIntExtra(AppConstants.dataFrom, 0);
        setContentView(R.layout.activity_boss_published_position);
        initViews();
        initFooter();

        // Starts a refresh on the list, whose listener is this activity; the list is first filled
        // by onResume, which runs after onCreate.
        refreshListView.autoRefresh();
    }

    private void initViews() {
        titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setup();
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        refreshListView = (SwipeRefreshListView) findViewById(R.id.lv_ptr);
        refreshListView.setOnPullRefreshListener(this);
        findViewById(R.id.btn_post_job).setOnClickListener(this);
        findViewById(R.id.btn_qr).setOnClickListener(this);
        titleView.setTitleWithButton(getFilterTitle(), R.mipmap.ic_gray_arrows_down, titleClickListener);
    }

    /**
     * Creates the adapter on first use and later passes it the refilled list and notifies it. It
     * then scrolls to the top, shows the empty image when no job passes the filter, and rewrites
     * the title so it names the current filter.
     */
    private void refreshJobList() {
        if (adapter == null) {
            adapter = new PublishedPositionAdapter(this, jobs);
            adapter.setClickListener(this);
            refreshListView.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.setData(jobs);
            adapter.notifyDataSetChanged();
        }
        refreshListView.getRefreshableView().setSelection(0);
        emptyImage.setVisibility(LList.isEmpty(jobs) ? View.VISIBLE : View.GONE);

        titleView.setTitleWithButton(getFilterTitle(), R.mipmap.ic_gray_arrows_down, titleClickListener);
    }

    /**
     * Maps filterType to its label, e.g. 2 gives 待开放; any value outside 0 to 4 leaves the title
     * empty.
     */
    private String getFilterTitle() {
        String title = "";
        switch (filterType) {
            case 0:
                title = "全部";
                break;
            case 1:
                title = "开放中";
                break;
            case 2:
                title = "待开放";
                break;
            case 3:
                title = "已关闭";
                break;
            case 4:
                title = "审核失败";
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * The footer is inflated without a parent and starts hidden; updateFooterState later shows it
     * depending on the job list and the boss's certification.
     */
    private void initFooter() {
        View bottom = LayoutInflater.from(this).inflate(R.layout.view_post_job_bottom, null);
        bottomView = bottom.findViewById(R.id.ll_bottom);
        authenticateLayout = (LinearLayout) bottom.findViewById(R.id.ll_authenticate);
        authenticateLayout.setOnClickListener(this);

        bottomView.setVisibility(View.GONE);
        refreshListView.getRefreshableView().addFooterView(bottom);
    }

    /**
     * Set by onRestart and never cleared, so it stays true once the activity has come back from
     * the stopped state. updateFooterState closes the screen on an empty job list only when it is
     * true, so a first launch with no jobs stays open on the empty image.
     */
    private boolean restarted = false;
    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter is reset before loading, so coming back to this screen always shows all jobs.
        filterType = 0;
        loadJobs();
    }

    @Override
    public void onRequestJobs() {
        // The loader is made once and reused; its result arrives in onLoginResult.
        if (presenter == null) {
            presenter = new LoginDataLoader();
            presenter.setCallback(this);
        }
        presenter.loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_post_job:
                EventTracker.reportWithParam("F3b_jobs_create_newjob",null,null);
                BossCreatePositionActivity.TempClass tempClass = new BossCreatePositionActivity.TempClass();
                tempClass.setFinish(false);
                tempClass.setSourceClass(BossPublishedPositionActivity.class.getName());
                BossCreatePositionActivity.start(this, tempClass);
                break;
            case R.id.btn_qr:
                openQrScan();
                break;
            case R.id.ll_authenticate:
                Analytics.create()
                        .setAction("certi-boss")
                        .addParam("p", "3")
                        .send();
                EventTracker.reportWithParam("F3b_jobs_verify", "", "");
                AuthManager authManager = new AuthManager(this);
                authManager.checkAuthStatus();
                break;
            default:
                break;
        }
    }

    private void showFilterPopup() {
        // The popup is built once and kept until onKeyDown dismisses and drops it; the listeners
        // are set again on each show.
        if (filterPopup == null) {
            filterPopup = new PositionFilterPopup(this, titleView);
        }

        filterPopup.setSelectedIndex(filterType);
        filterPopup.setListener(new PositionFilterPopup.FilterListener() {
            @Override
            public void onFilterSelected(int index) {
                EventTracker.reportWithParam("F3b_show_positions", "n",
                        index+"");
                // A chosen index becomes the new filter and the cached list is filtered again;
                // refreshJobList updates the title, and the dismiss listener updates it again.
                filterType = index;
                loadJobs();
            }
        });

        filterPopup.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                titleView.setTitleWithButton(getFilterTitle(), R.mipmap.ic_gray_arrows_down, titleClickListener);
            }
        });

        filterPopup.show();
        // The up arrow marks the open popup; the dismiss listener swaps it back to the down arrow.
        titleView.setTitleWithButton(getFilterTitle(), R.mipmap.ic_gray_arrows_up, titleClickListener);
    }

    @Override
    public void onPositionClick(JobBean job) {
        // p2 is picked by the first matching test, so order matters: a job with
        // positionAuthenticationStatus 2 reports 6 even if it is also shut down, and a job
        // matching no test reports an empty string.
        String p2 = "";
        if (job.positionAuthenticationStatus == 2) {
            p2 = "6";
        } else if (job.positionAuthenticationStatus == 5) {
            p2 = "8";
        } else if (job.isJobStatusShutDown()) {
            p2 = "5";
        } else if (job.isJobStatusWaitForOpening()) {
            p2 = "4";
        } else if (job.isFreeUse) {
            p2 = "2";
        } else if (job.isJobStatusOpen()) {
            p2 = "1";
        } else if (job.isJobStatusAboutToOverdue()) {
            p2 = "3";
        } else if (job.isPositionDeleted()) {
            //已删除
            p2 = "7";
        }

        Analytics.create()
                .setAction("job-list-detail")
                .addParam("p", String.valueOf(job.id))
                .addParam("p2", p2)
                .addParam("p3", String.valueOf(entrySource))
                .addParam("p4", String.valueOf(job.showType))
                .send();
        EventTracker.reportWithParam("F3b_check_job_detail", null, null);
        // The detail screen is opened with only the current user id and the job's id.
        ParamBean param = new ParamBean();
        param.userId = UserManager.getUserId();
        param.jobId = job.id;
        MyJobActivity.start(this, param);
    }

    private void openQrScan() {
        EventTracker.reportWithParam("F3b_jobs_manage_qr",null,null);
        YellowPageScanHelpActivity.start(this, "1");
    }

    private void shareJobList() {
        EventTracker.reportWithParam("F3b_share_joblist",null,null);
        user = UserManager.getLoginUser();
        // Sharing needs a complete boss profile, in which case the page at bossInfo.wapShareUrl
        // opens in a web view; otherwise a toast asks the user to complete it first.
        if (user != null && UserManager.isBossInfoComplete(user)) {
            BossInfoBean info = user.bossInfo;
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("DATA_URL", info.wapShareUrl);
            ActivityNavigator.startActivity(this, intent);
        } else {
            T.ss("您需要先完善信息，才能分享");
        }
    }

    private void loadJobs() {
        user = UserManager.getLoginUser();
        // With no login user or no boss info nothing changes: the list, title and footer keep
        // their previous state.
        if (user != null && user.bossInfo != null) {
            jobs.clear();

            List<JobBean> jobList = user.bossInfo.jobList;
            // A null jobList leaves jobs cleared, so the screen shows the empty image.
            if (!LList.isNull(jobList)) {
                if (filterType == 0) {
                    // Filter 0 copies every entry unchanged; only the filtered branches below skip
                    // null entries.
                    jobs.addAll(jobList);
                } else {
                    for (JobBean tmp : jobList) {
                        if (tmp != null) {
                            switch (filterType) {
                                case 1:
                                    // Filters 1 to 3 exclude jobs whose authentication failed, and
                                    // filter 4 takes those jobs whatever their status, so a failed
                                    // job is listed only under 0 and 4. Filter 1 also counts
                                    // free-use and about-to-overdue jobs as open.
                                    if ((tmp.isJobStatusOpen() || tmp.isFreeUse || tmp.isJobStatusAboutToOverdue())
                                            && !tmp.isPositionAuthenticatedFailed()) {
                                        // 开放中的
                                        jobs.add(tmp);
                                    }
                                    break;
                                case 2:
                                    if (tmp.isJobStatusWaitForOpening()
                                            && !tmp.isPositionAuthenticatedFailed()) {
                                        // 待开放的
                                        jobs.add(tmp);
                                    }
                                    break;
                                case 3:
                                    if (tmp.isJobStatusShutDown()
                                            && !tmp.isPositionAuthenticatedFailed()) {
                                        //已关闭的
                                        jobs.add(tmp);
                                    }
                                    break;
                                case 4:
                                    if (tmp.isPositionAuthenticatedFailed()) {
                                        // 审核失败的
                                        jobs.add(tmp);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            // updateFooterState reads the jobs just filled, so it has to run after them.
            refreshJobList();
            updateFooterState();
        }
    }

    private void updateFooterState() {
        if (user != null && user.bossInfo != null) {
            if (LList.isEmpty(jobs)) {
                // 列表为空，隐藏底部提示
                bottomView.setVisibility(View.GONE);
                // Closes the screen only when the boss has no jobs at all after a restart, not
                // when a filter merely hides them.
                if (restarted && LList.isEmpty(user.bossInfo.jobList)) {
                    ActivityNavigator.finishActivity(this);
                }
            } else {
                BossInfoBean bossInfo = user.bossInfo;
                List<JobBean> jobList = bossInfo.jobList;
                // The share button gets a listener only when UserManager reports at least one
                // available job; otherwise it is given null.
                List<JobBean> availableList = UserManager.getAvailableJobs(jobList);
                boolean canShare = availableList.size() > 0;
                titleView.setActionButton(R.mipmap.ic_action_share_black,
                        canShare ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareJobList();
                            }
                        } : null);
                boolean canDisplay = !LList.isEmpty(jobList);
                if (canDisplay) {
                    // Certification 0 or 2 shows the footer with the authenticate row.
                    // Certification 3 shows the footer without that row unless the boss is fully
                    // authenticated. Any other value leaves both as they were, hidden at first.
                    switch (bossInfo.certification) {
                        case 0:
                        case 2:
                            authenticateLayout.setVisibility(View.VISIBLE);
                            bottomView.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            if (!UserManager.isFullyAuthenticated(bossInfo)) {
                                authenticateLayout.setVisibility(View.GONE);
                                bottomView.setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                } else if(restarted){
                    ActivityNavigator.finishActivity(this);
                }
            }
        }
    }

    @Override
    public void onFinish() {
        refreshListView.completeRefresh();
    }

    @Override
    public void onLoginResult(boolean success, String errorMsg) {
        // The refresh indicator stops on both outcomes. On success the list is rebuilt with the
        // current filter, which is not reset here, and other listeners are told the job list
        // changed; on failure the message is toasted.
        refreshListView.completeRefresh();
        if (success) {
            loadJobs();
            notifyJobChanged();
        } else {
            T.ss(errorMsg);
        }
    }

    private void notifyJobChanged() {
        JobListTracker.broadcastJobListChange();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Any key pressed while the popup shows dismisses it and drops the instance, so the next
        // showFilterPopup builds a new one; that key is not passed on to the superclass.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static value when this screen ends, since the field outlives the instance.
        entrySource = 0;
    }
}
