/*
 * Boss-side job browsing screen: a tab strip over a ViewPager with one BListFragment per job, a
 * filter bar that opens sort and demand popups, and a credit view that shows pushed tips.
 * loadJobsTask builds the job list on a background thread, then posts messages 1 and 2 so the
 * handler resets the filters and rebuilds the tabs. jobs and listFragments are built in the same
 * order, so currentIndex addresses both and selectedJob follows it. Receivers registered in
 * onCreate are released in releaseResources; broadcasts, activity results and tip clicks rerun the
 * load or refresh the current page with the filter bar's sort type and filters.
 */
package com.mitera.bradelia.module.main.fragment.boss;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.JobListTracker;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.CommendEventBusExt;
import com.mitera.bradelia.module.commend.activity.JobArrangeActivity;
import com.mitera.bradelia.module.commend.activity.advanced.SearchAdvancedActivity;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.PositionFilter;
import com.mitera.bradelia.module.main.SimpleCallback;
import com.mitera.bradelia.module.main.adapter.BossJobsViewPagerAdapter;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.main.fragment.boss.tab.BListFragment;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.main.views.BossDemandFilterPopup;
import com.mitera.bradelia.module.main.views.BossRecommendListFilterView;
import com.mitera.bradelia.module.main.views.SortFilterPopup;
import com.mitera.bradelia.module.my.activity.boss.BossPublishedPositionActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.CreditScoreView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

public class BFindFragment extends BaseFragment implements View.OnClickListener, ProgressView, CommendEventBusExt.ResultCallbackExt, PositionFilter {

    /**
     * Jobs shown as tabs; loadJobsTask replaces the list as a whole rather than editing it.
     */
    private List<JobBean> jobs = new ArrayList<>();
    /**
     * One page per entry of jobs, at the same index; rebuilt by setupJobTabs.
     */
    private List<BListFragment> listFragments = new ArrayList<>();

    private boolean needsLoad;//标志，第一次进入无论tab是否显示主动刷新
    private int currentIndex;//当前选中的职位索引
    /**
     * Job of the shown page, kept in step with currentIndex; it is null before jobs load and is
     * sent to the search and arrange screens.
     */
    private JobBean selectedJob;
    private SimpleCallback filterCallback;

    private PagerSlidingTabStrip2 tabStrip;
    private ViewPager viewPager;
    private BossJobsViewPagerAdapter pagerAdapter;

    private MTextView moreButton;
    private ImageView addButton;

    private BossRecommendListFilterView filterView;
    private CreditScoreView creditScoreView;
    /**
     * The one filter popup tracked here; set only when show() succeeds and cleared when
     * dismissPopup or onDestroy closes it.
     */
    private BaseFilterPopup currentPopup;

    private CommendEventBusExt recommendPresenter;

    //界面设置
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Handler(Callback) binds to the looper of the thread that constructs the fragment, so
            // these cases run there even though loadJobsTask posts from its own thread. Message 1
            // is sent before 2, so the filters are back to defaults before refreshCurrentTab(true)
            // reads them.
            switch (msg.what) {
                case 0:
                    if (isVisible()) {
                        filterView.autoSelectFirstOnce();
                    }
                    break;
                case 1:
                    resetFilterView();
                    if (isVisible()) {
                        filterView.autoSelectFirstOnce();
                    }
                    break;
                case 2:
                    setupJobTabs();
                    refreshCurrentTab(true);
                    break;
            }
            return true;
        }
    });

    public void setFilterCallback(SimpleCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    public static BFindFragment newInstance(Bundle data) {
        BFindFragment pager = new BFindFragment();
        pager.setArguments(data);
        return pager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before registerReceivers, which registers its result receiver and would
        // otherwise hit a null field.
        recommendPresenter = new CommendEventBusExt(activity);
        registerReceivers();
        needsLoad = true;
    }

    private void registerReceivers() {
        // refreshReceiver and tipsReceiver are field initializers, so they already exist here. The
        // job-list receiver goes through local broadcasts, while the tips receiver uses the
        // activity's global registration; releaseResources undoes all three registrations.
        ReceiverUtils.registerLocalReceiver(activity, refreshReceiver, AppConstants.receiverJobListChangedAction);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.receiverFindNavigationToastAction);
        activity.registerReceiver(tipsReceiver, intentFilter);
        recommendPresenter.registerResultReceiver().setResultCallback(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_boss_find, container, false);
        // initViews assigns the view fields that setupCreditView and resetFilterView then use, so
        // this order matters.
        initViews(root);
        setupCreditView();
        resetFilterView();
        return root;
    }


    private void initViews(View container) {
        tabStrip = (PagerSlidingTabStrip2) container.findViewById(R.id.tabs);
        styleTabStrip();

        filterView = (BossRecommendListFilterView) container.findViewById(R.id.filter_view);
        viewPager = (ViewPager) container.findViewById(R.id.vp_fragment_tabs);

        addButton = (ImageView) container.findViewById(R.id.iv_action_add);
        moreButton = (MTextView) container.findViewById(R.id.tv_action_more);
        creditScoreView = (CreditScoreView) container.findViewById(R.id.ll_credit_view);
        container.findViewById(R.id.iv_action_search).setOnClickListener(this);
        addButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        filterView.setFilterParamsListener(this);
        JobListTracker.refreshJobListHash();
    }

    private void setupCreditView() {
        // The same listener is attached again in tipsReceiver before each pushed tip is shown.
        creditScoreView.setOnClickTip(tipClickListener);
        creditScoreView.showLevelTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads; needsLoad is shared with onHiddenChanged, so whichever
        // comes first starts loadJobsTask and the other skips it.
        if (needsLoad) {
            needsLoad = false;
            ThreadUtils.newNamedThread(loadJobsTask, "BFindFragment-onResume-" + ThreadUtils.nextThreadId()).start();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers a fragment that becomes shown through show/hide without being resumed; the
        // needsLoad check keeps it from loading twice.
        if (!hidden && !isResumed()) {//Boss端第一次进入需要加载推荐和职位
            if (needsLoad) {
                needsLoad = false;
                ThreadUtils.newNamedThread(loadJobsTask, "BFindFragment-onResume-" + ThreadUtils.nextThreadId()).start();
            }
        }
    }

    private void resetFilterView() {
        // Label 1 is the same value changeSortType treats as the recommend sort.
        filterView.initViews();
        filterView.setSortLabel(1);
        filterView.updateFilterLabel();
    }

    private void setupJobTabs() {
        // Cleared first so a reload replaces the previous pages instead of appending to them.
        listFragments.clear();
        UserBean user = UserManager.getLoginUser();
        if (user != null) {
            int size = LList.getCount(UserManager.getJobList(user));
            // Counts the user's unfiltered job list, which can differ from jobs. Above 10, the
            // manage button replaces the add button: 11 jobs show moreButton, while 10 show
            // addButton.
            if (size > 10) {
                moreButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
            List<JobBean> jobs = this.jobs;
            // Each page gets its job and its index in the Bundle, so page x matches jobs.get(x).
            for (int x = 0, len = jobs.size(); x < len; x++) {
                JobBean job = jobs.get(x);
                Bundle args = new Bundle();
                args.putSerializable(AppConstants.dataEntity, job);
                args.putInt(AppConstants.dataInt, x);
                BListFragment fragment = BListFragment.newInstance(args);
                fragment.setKeyword(job.positionName);
                listFragments.add(fragment);
            }
            if(pagerAdapter == null) {
                // Returns early while detached, leaving listFragments filled but no adapter; a
                // later call with the fragment added builds it.
                if(!isAdded()) return;
                pagerAdapter = new BossJobsViewPagerAdapter(getChildFragmentManager(), listFragments);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.setFragments(listFragments);
                try{
                    // Errors from notifyDataSetChanged are caught and logged so the pager setup
                    // below still runs.
                    pagerAdapter.notifyDataSetChanged();
                } catch (Throwable e){
                    L.e("BFindFragment", "更新异常", e);
                }
            }
            // Keeps every job page alive offscreen; for example, 6 jobs keep all 6 pages.
            viewPager.setOffscreenPageLimit(jobs.size());
            // Page 0 matches the currentIndex reset at the start of loadJobsTask.
            viewPager.setCurrentItem(0);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(pageChangeListener);
        }
    }

    private void styleTabStrip() {
        // A zero-dip value gives a zero-pixel underline and indicator. Text sizes are converted
        // from dip, while the tab padding of 28 is passed unconverted.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(false);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));   // 设置底部下划线的高度
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabStrip.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm));
        tabStrip.setTextColor(Color.parseColor("#d4f0ee"));
        tabStrip.setSelectedTextColor(Color.WHITE);
        tabStrip.setTabPaddingLeftRight(28);
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabStrip.setIndicatorBottomOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm));
        tabStrip.setIndicatorColor(Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_action_search:
                Analytics.create().setAction("super-search").send();
                Intent intent = new Intent(activity, SearchAdvancedActivity.class);
                // selectedJob is passed as is, even when null before jobs load.
                intent.putExtra(AppConstants.dataEntity, selectedJob);
                ActivityNavigator.startActivity(activity, intent);
                break;
            case R.id.iv_action_add:
                EventTracker.reportWithParam("F1b_plus", null, null);//"F1b_plus", "加号按钮
                Analytics.create().setAction("job-list-manage-plus").send();
                Intent jobIntent = new Intent(activity, BossPublishedPositionActivity.class);
                jobIntent.putExtra(AppConstants.dataFrom, 1);
                ActivityNavigator.startActivity(activity, jobIntent);
                break;
            case R.id.tv_action_more:
                EventTracker.reportWithParam("F1b_more", null, null);//"F1b_more", "管理按钮
                Intent arrangeIntent = new Intent(activity, JobArrangeActivity.class);
                // The job id extra is added only when a job is selected.
                if (selectedJob != null) {
                    arrangeIntent.putExtra(AppConstants.dataJobId, selectedJob.id);
                }
                ActivityNavigator.startActivity(activity, arrangeIntent);
                break;
        }
    }

    private Runnable loadJobsTask = new Runnable() {
        @Override
        public void run() {
            // Runs on a thread started by onResume, onHiddenChanged, refreshReceiver or
            // onActivityResult. It writes jobs, selectedJob and currentIndex there and leaves all
            // view work to the handler messages.
            currentIndex = 0;//重置下索引
            UserBean user = UserManager.getLoginUser();
            // With no user, no boss info or an empty job list it returns before touching jobs, so
            // the previous tabs stay.
            if (user == null || user.bossInfo == null || LList.isEmpty(user.bossInfo.jobList)) {
                return;
            }
            List<JobBean> allJobs = UserManager.filterJobList(user.bossInfo.jobList);//所有职位
            List<JobBean> recommendJobs = new ArrayList<>(allJobs.size());//最后排序展示职位
            // Up to 10 jobs are all shown in filterJobList order. Above that, only jobs whose ids
            // appear in hotJobIds are shown, in hotJobIds order: with 12 jobs and hot ids 7, 3,
            // 99, where 99 is not a job, the tabs are job 7 then job 3.
            if (allJobs.size() <= 10) {
                recommendJobs.addAll(allJobs);
            } else {
                List<String> hots = ImageUtils.splitIds(user.hotJobIds);// 含有感兴趣的职位id集合
                LongSparseArray<JobBean> sets = new LongSparseArray<>();
                for (JobBean job : allJobs) {
                    // Jobs without a positive id cannot be matched by a hot id, so they are left
                    // out.
                    if (job != null && job.id > 0) {
                        sets.put(job.id, job);
                    }
                }
                for (String id : hots) {
                    if (!TextUtils.isEmpty(id)) {
                        long jobId = LText.getLong(id);
                        // Ids that give no positive number, or name no current job, are skipped;
                        // an id listed twice is added twice.
                        if (jobId > 0 && sets.indexOfKey(jobId) >= 0) {
                            recommendJobs.add(sets.get(jobId));
                        }
                    }
                }
                sets.clear();
            }
            jobs = recommendJobs;
            // selectedJob becomes the first job, matching page 0 after the rebuild.
            selectedJob = LList.getElement(recommendJobs, 0);
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(2);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            EventTracker.reportWithParam("F1b_switch", null, null);//"F1b_switch", "顶部切换职位
            // Set first because refreshCurrentTab reads it to pick the page and job.
            currentIndex = position;
            // Each page switch drops the previous sort and filters before the new page is
            // refreshed with the defaults.
            resetFilterView();
            refreshCurrentTab(false);
            // refreshCurrentTab has just moved selectedJob to this page's job, so the name passed
            // is the new page's.
            if (selectedJob != null) {
                T.ss(selectedJob.positionName);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void refreshCurrentTab(boolean isFirst) {
        // Returns without changes when no page exists at currentIndex, for example before the
        // first tab build.
        BListFragment currentFragment = LList.getElement(listFragments, currentIndex);
        if(currentFragment == null) return;
        // jobs and listFragments share indexes, so this keeps selectedJob on the shown page.
        selectedJob = LList.getElement(jobs, currentIndex);
        int sortType = filterView.getSortType();
        ArrayList<FilterBean> filterBean = filterView.getSelectedFilterBean();
        currentFragment.onFilterChanged(isFirst, sortType, filterBean);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (LText.equal(action, AppConstants.receiverJobListChangedAction)) {
                // Reloads jobs only when JobListTracker reports a change, clearing its changed
                // flag before the thread starts.
                if (JobListTracker.hasJobListChanged() || JobListTracker.isJobListChanged()) {
                    JobListTracker.setJobListChanged(false);
                    ThreadUtils.newNamedThread(loadJobsTask, "Broadcast-Refresh-" + ThreadUtils.nextThreadId()).start();
                }
                // The filter callback's onDismiss runs on every such broadcast while the fragment
                // is added and visible, whether or not jobs reload.
                if(isAdded() && isVisible() && filterCallback != null){
                    filterCallback.onDismiss();
                }
            }
        }
    };

    /**
     * 刷新界面
     */
    public void reloadCurrentTab() {
        // Only the current page is asked to scroll to its top.
        BListFragment currentFragment = LList.getElement(listFragments, currentIndex);
        if (currentFragment != null) {
            currentFragment.scheduleScrollToTop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the popup and detaches pager listeners here; the receivers are released in
        // releaseResources instead.
        if(currentPopup != null && currentPopup.isShowing()){
            currentPopup.dismiss();
            currentPopup = null;
        }
        if(tabStrip != null){
            tabStrip.setOnPageChangeListener(null);
            tabStrip.removeAllViews();
        }
        if(viewPager != null){
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
        }
        if (listFragments != null) {
            listFragments.clear();
        }
    }

    private BroadcastReceiver tipsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty tip ignores the broadcast. Otherwise zpUrl decides which event is reported
            // and is handed to the credit view, which returns it on tip click.
            String tip = intent.getStringExtra(AppConstants.dataString);
            String zpUrl = intent.getStringExtra(AppConstants.dataZpUrl);
            if (!LText.empty(tip)) {
                SchemeRouter router = new SchemeRouter(activity, zpUrl);
                if (router.isOpenNewestListAction()) {
                    EventTracker.reportWithParam("F1b_fresh_tips", null, null);//"F1b_fresh_tips", "展示最新用户tips
                } else if (router.isOpenCommendListAction()) {
                    EventTracker.reportWithParam("F1b_rec_tips", null, null);//"F1b_rec_tips", "展示推荐用户tips
                }
                creditScoreView.setOnClickTip(tipClickListener);
                creditScoreView.showTip(tip, zpUrl);
            }
        }
    };
    private CreditScoreView.OnTipClickListener tipClickListener = new CreditScoreView.OnTipClickListener() {
        @Override
        public void onTipClick(String zpUrl, boolean isHide) {
            // The credit view is hidden on any tip click, whatever the route.
            creditScoreView.setVisibility(View.GONE);
            SchemeRouter router = new SchemeRouter(activity, zpUrl);
            // When isHide is false, newest-list and recommend-list routes switch the sort in
            // place, to 2 and 1 respectively. Hidden tips and other routes fall through to
            // dispatch.
            if (!isHide) {
                // 先切换顶部排序菜单，不直接调用跳转
                if (router.isOpenNewestListAction()) {
                    trackTabEvent("list-fresh-tips-detail", "F1b_fresh_tips_detail");//"F1b_fresh_tips_detail", "点击最新用户tips
                    //切换排序
                    ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main handler 16 ms after the click rather than run
                            // inside it.
                            changeSortType(2);
                        }
                    }, 16);
                    return;
                } else if (router.isOpenCommendListAction()) {
                    trackTabEvent("list-rec-fresh-tips-detail", "F1b_rec_tips_detail");//"F1b_rec_tips_detail", "点击推荐用户tips
                    //切换排序
                    ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeSortType(1);
                        }
                    }, 16);
                    return;
                }
            }
            router.dispatch();
            return;
        }
    };

    @Override
    public void releaseResources() {
        // Undoes the three registrations made in registerReceivers.
        if (tipsReceiver != null) unregisterSafely(activity, tipsReceiver);
        recommendPresenter.unregisterResultReceiver();
        ReceiverUtils.unregisterLocalReceiver(activity, new BroadcastReceiver[]{refreshReceiver});
    }

    @Override
    public boolean isItemEnabled(final int index) {
        // A tap on the item whose popup is already open returns false and leaves that popup as it
        // is; any other tap first closes the open popup.
        if (togglePopupIndex(index)) {
            return false;
        } else {
            dismissPopup();
        }
        int sortType = filterView.getSortType();
        final SortFilterPopup popup = new SortFilterPopup(activity, filterView);
        // The popup opens on the sort type the filter bar currently holds.
        popup.setSelectedType(sortType);
        popup.setListener(new SortFilterPopup.SortSelectListener() {
            @Override
            public void onSortSelected(int selectedType) {
                changeSortType(selectedType);
                // Selected index -1 clears the filter bar's selected item once a sort is chosen.
                filterView.setSelectedIndex(-1);
            }
        });
        popup.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                filterView.updateParamHighlight(false, index);
            }
        });
        boolean allow =  popup.show();
        // currentPopup is kept only when show() succeeds, and that same result is returned to the
        // filter bar.
        if(allow) currentPopup = popup;
        return allow;
    }

    private void changeSortType(int selectedType){
        // Only 1 and 2 report an event; any other value still updates the filter view and
        // refreshes the page.
        if (selectedType == 1) {//推荐排序
            EventTracker.report("F1b_recommend_list");//"F1b_recommend_list", "切换到推荐
        } else if(selectedType == 2){
            EventTracker.report("F1b_new_list");//"F1b_new_list", "切换到最新
        }
        filterView.setSortType(selectedType);
        filterView.setSortLabel(selectedType);
        refreshCurrentTab(false);
    }

    @Override
    @Deprecated
    public boolean isItemVisible(int index) {
        return false;
    }

    @Override
    @Deprecated
    public boolean isItemExpandable(int index) {
        return false;
    }

    @Override
    public boolean isItemSelectable(final int index) {
        if (togglePopupIndex(index)) {
            return false;
        } else {
            dismissPopup();
        }
        // The item is highlighted before the popup opens; the dismiss listener below removes the
        // highlight.
        filterView.updateParamHighlight(true, index);
        ArrayList<FilterBean> selectedItems = filterView.getSelectedFilterBean();
        final BossDemandFilterPopup demandPopup = new BossDemandFilterPopup(activity, filterView);
        // The popup starts from the filters currently held by filterView.
        demandPopup.setSelectedItems(selectedItems);
        demandPopup.setConfirmListener(new FilterListener() {
            @Override
            public void onFiltersLoaded(ArrayList<FilterBean> filterBeans) {
                // Confirmed filters are stored before refreshCurrentTab reads them back, and the
                // label then shows the new selection.
                filterView.setSelectedFilterBean(filterBeans);
                refreshCurrentTab(false);
                filterView.updateFilterLabel();
            }
        });
        demandPopup.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                filterView.updateParamHighlight(false, index);
            }
        });
        boolean allow = demandPopup.show();
        if(allow) currentPopup = demandPopup;
        return allow;
    }

    private boolean togglePopupIndex(int index){
        // True only when the same index is selected and its popup is still showing. Otherwise it
        // records index as selected, so callers check the result before opening a popup.
        if(filterView.getSelectedIndex() == index && currentPopup != null && currentPopup.isShowing()){
            return true;
        }
        filterView.setSelectedIndex(index);
        return false;
    }

    /**
     * Returns whether a showing popup was actually closed.
     */
    public boolean dismissPopup(){
        if(currentPopup != null && currentPopup.isShowing()){
            currentPopup.dismiss();
            currentPopup = null;
            return true;
        }
        return false;
    }

    private void trackTabEvent(String analyticsAction, String eventAction) {
        // The analytics event is sent only when a current page exists. It carries p as the job id
        // ("0" without a job), p2 as "0" and p3 as the page's job count. The EventTracker report
        // goes out either way.
        BListFragment pageFragment = LList.getElement(listFragments, currentIndex);
        if (pageFragment != null) {
            JobBean jobBean = LList.getElement(jobs, currentIndex);
            Analytics.create()
                    .setAction(analyticsAction)
                    .addParam("p", jobBean != null ? String.valueOf(jobBean.id) : "0")
                    .addParam("p2", "0")
                    .addParam("p3", String.valueOf(pageFragment.getJobCount()))
                    .send();
        }
        EventTracker.reportWithParam(eventAction, null, null);
    }


    @Override
    public void onResult(int what, String result) {
        // Only what == 1 with a non-empty result and loaded jobs is handled. result is read as a
        // job id; for example, "42" picks the page whose job id is 42.
        boolean flag = what == 1;
        if (flag && !TextUtils.isEmpty(result) && !LList.isEmpty(jobs)) {
            int index = -1;
            int len = jobs.size();
            long resultJobId = LText.getLong(result);
            for (int x = 0; x < len; x++) {
                JobBean jobBean = jobs.get(x);
                if (jobBean != null && jobBean.id == resultJobId) {
                    index = x;
                    break;
                }
            }
            // index stays -1 when no job matches, and -1 is then what the lookup receives.
            BListFragment currentFragment = LList.getElement(listFragments, index);
            if (currentFragment != null) {
                currentFragment.requestFilterReload();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. Request 300 reloads the selected job's page, and 10001 with
        // data reloads the whole job list on a background thread.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 300){
                refreshSelectedJob();
            } else if(requestCode == 10001 && data != null) {
                ThreadUtils.newNamedThread(loadJobsTask, "Broadcast-Refresh-" + ThreadUtils.nextThreadId()).start();
            }
        }
    }

    private void refreshSelectedJob(){
        // Finds selectedJob's page by id rather than by currentIndex, then asks only that page to
        // reload.
        if(selectedJob != null){
            int index = -1;
            int size = jobs.size();
            for(int x = 0; x < size; x++){
                JobBean jobBean = jobs.get(x);
                if(jobBean != null && jobBean.id == selectedJob.id){
                    index = x;
                    break;
                }
            }
            BListFragment fragment = LList.getElement(listFragments, index);
            if (fragment != null){
                fragment.reloadRecommend();
            }
        }
    }
}
