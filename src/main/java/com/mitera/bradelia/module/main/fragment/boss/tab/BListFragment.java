/*
 * Boss-side tab listing recommended candidates for one job, with a banner carousel as the list
 * header and a footer offering advanced search or customer service. onCreate reads the job and tab
 * index from the arguments and builds a GeekListPresenter. The presenter drives loading, and this
 * fragment implements its view callbacks (showList, showBanners, onRefreshComplete,
 * onGeekListLoaded). Pulling down calls loadFirstPage and auto-loading calls loadNextPage. A
 * filter change that arrives before the view exists is kept in pendingRefresh and replayed in
 * onViewCreated, and requestFilterReload marks the next load so its result is also sent through
 * CommendEventBusExt.
 */
package com.mitera.bradelia.module.main.fragment.boss.tab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.event.ListAnalyticsManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.exception.ListAnalyticsException;
import com.mitera.bradelia.module.commend.CommendEventBusExt;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.main.adapter.MainCardAdapter;
import com.mitera.bradelia.module.main.activity.JobSatisfactionActivity;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.main.geeklist.GeekListPresenter;
import com.mitera.bradelia.module.main.geeklist.GeekListView;
import com.mitera.bradelia.module.main.helper.JobSatisfactionFeedback;
import com.mitera.bradelia.utils.FeedbackToast;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.cycle.viewpager.CycleBean;
import com.mitera.bradelia.views.cycle.viewpager.CycleViewPager;
import com.mitera.bradelia.views.cycle.viewpager.OnItemPositionListener;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.api.bean.ServerJobSatisfactionBean;

public class BListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ProgressView, GeekListView, OnItemPositionListener, SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {
    /**
     * True until the first filter notification. That first notification starts a refresh even when
     * nothing changed, either directly or through pendingRefresh.
     */
    private boolean firstLoad = true;

    private CycleViewPager mCycleBanner;
    private View footerView;
    private int position;

    /**
     * Set when onFilterChanged runs before the list view exists; onViewCreated then starts the
     * refresh.
     */
    protected boolean pendingRefresh = false;

    /**
     * Message 0, posted by scheduleScrollToTop, jumps the list to its first row and starts a
     * refresh. The null checks cover a message that arrives while the list view is not there.
     * Returning true marks every message as handled.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (listView != null && listView.getRefreshableView() != null) {
                        listView.getRefreshableView().setSelection(0);
                        listView.startRefresh();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private Handler handler = ThreadUtils.newMainHandler(handlerCallback);

    public static BListFragment newInstance(Bundle bundle) {
        BListFragment fragment = new BListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private SwipeRefreshListView listView;
    private GeekListPresenter presenter; //b端职位展示presenter

    private MainCardAdapter adapter;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private String keyword;

    /**
     * Arguments are optional: without them the presenter gets a null job and position stays 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        JobBean selectedJob = null;
        if (bundle != null) {
            selectedJob = (JobBean) bundle.getSerializable(com.mitera.bradelia.config.Constants.DATA_JOB_BEAN);
            position = bundle.getInt(com.mitera.bradelia.config.Constants.DATA_INDEX);
        }
        presenter = new GeekListPresenter(activity, selectedJob, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_boss_recommend, container, false);
    }

    /**
     * showList(null, false) creates the adapter with no items and adds the footer before any data
     * arrives. A pending filter refresh is replayed next, and list analytics are attached last,
     * after the header and adapter are in place.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        showList(null,false);
        if (pendingRefresh)
            listView.startRefresh();
        attachNewGeekListAnalytics();
    }

    /**
     * Analytics are attached only for a job id above 0, with the id passed as a "jobId" parameter.
     * An attach failure is printed and ignored, so the list keeps working without analytics.
     */
    private void attachNewGeekListAnalytics() {
        if (presenter.getJobId() > 0) {
            // Create and inject default dynamic params.
            Map<String, String> params = new ArrayMap<>(1);
            params.put("jobId", String.valueOf(presenter.getJobId()));
            try {
                ListAnalyticsManager.getInstance().attach(listView.getRefreshableView(), params);
            } catch (ListAnalyticsException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupViews(View view) {
        listView = (SwipeRefreshListView) view.findViewById(R.id.lv_list);
        listView.setOnPullRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
        // The header starts as a 0×0 banner so one exists from the start; showBanners later swaps
        // it for a sized one.
        mCycleBanner = createBannerView();
        listView.getRefreshableView().addHeaderView(mCycleBanner);
    }

    private CycleViewPager createBannerView() {
        mCycleBanner = new CycleViewPager(activity);
        mCycleBanner.setLayoutParams(new AbsListView.LayoutParams((int) 0.0F, (int) 0.0F));
        return mCycleBanner;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("FragmentVisible", "The fragment " + position + " is " + (getUserVisibleHint() ? "visible." : "hidden."));
    }

    /**
     * When presenter.setSortAndFilter returns true, a refresh is forced even if the caller passed
     * false. For example, the first call with no change still refreshes because firstLoad is true,
     * a second identical call does nothing, and a call made before the view exists only sets
     * pendingRefresh.
     */
    public void onFilterChanged(boolean filterChanged, int sortType, ArrayList<FilterBean> filters) {
        if (presenter != null && presenter.setSortAndFilter(sortType, filters)) {
            filterChanged = true;
        }
        if (listView == null) {
            pendingRefresh = true;
            firstLoad = false;
        } else if (filterChanged || firstLoad) {
            listView.getRefreshableView().setSelection(0);
            listView.startRefresh();
            firstLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setBannerPlaying(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            setBannerPlaying(true);
        else
            setBannerPlaying(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        setBannerPlaying(false);
    }

    /**
     * The banner auto-advances while the fragment is resumed and shown, and stops when it is
     * paused or hidden.
     */
    private void setBannerPlaying(boolean playing) {
        if (mCycleBanner != null) {
            if (playing)
                mCycleBanner.scheduleAutoJump();
            else mCycleBanner.cancelAutoJump();
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void onRefreshData() {
        presenter.loadFirstPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_try_advanced_search:
                presenter.openSearch();
                break;
            case R.id.btn_try_custom_service:
                presenter.onContactClick();
                break;
        }
    }

    /**
     * position counts header rows, so the header count is subtracted to report the card's index:
     * with one banner header, position 3 is reported as 2. Only sort types 1 and 2 send an event,
     * but every tap reaches the presenter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        int sortType = presenter.getSortType();
        if (sortType == 1) {
            EventTracker.reportWithParam("F1b_2geek", "n", "" + (position - listView.getRefreshableView().getHeaderViewsCount()));
        } else if (sortType == 2) {
            EventTracker.reportWithParam("F1b_2geek_fresh", "n", "" + (position - listView.getRefreshableView().getHeaderViewsCount()));
        }
        presenter.onItemClick(item);
    }

    @Override
    public void onItemPositioned(Object object, int position) {
        presenter.onBannerClick(object, position);
    }

    public int getJobCount() {
        return presenter.getPage();
    }

    @Override
    public void onRefreshComplete() {
        listView.completeRefresh();
    }

    @Override
    public void showList(List<Object> list, boolean isLastPage) {
        if (footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
            footerView = null;
        }

        if (!isLastPage) {
            footerView = createFooterView(list);
            listView.getRefreshableView().addFooterView(footerView, null, false);
        }
        if (adapter == null) {
            adapter = new MainCardAdapter(activity, list);
            // Accept and reject open different JobSatisfactionActivity flows for the presenter's
            // job. Detail submits the feedback and then removes the satisfaction card from the
            // list.
            adapter.setListener(new MainCardAdapter.JobSatisfactionListener() {
                @Override
                public void onAccept(ServerJobSatisfactionBean satisfaction) {
                    JobSatisfactionActivity.startBad(activity, satisfaction, presenter.getJobId());
                }

                @Override
                public void onReject(ServerJobSatisfactionBean satisfaction) {
                    JobSatisfactionActivity.startGeneral(activity, satisfaction, presenter.getJobId());
                }

                @Override
                public void onDetail(ServerJobSatisfactionBean satisfaction) {
                    showSatisfactionSurvey();
                    reloadRecommend();
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
        listView.setOnAutoLoadingListener(isLastPage ? this : null);
    }

    private void showSatisfactionSurvey() {
        new JobSatisfactionFeedback(this, presenter.getJobId())
                .submit(new JobSatisfactionFeedback.FeedbackCallback() {
                    @Override
                    public void onSubmitted() {
                        FeedbackToast.showSatisfiedToast();
                    }
                });
    }

    public void reloadRecommend() {
        presenter.removeSatisfactionItem();
    }

    /**
     * Inflated without a parent. The empty-list icon shows only when the list is null or empty,
     * and both buttons call back into onClick, which hands them to the presenter.
     */
    private View createFooterView(List<Object> list) {
        final View footerView = LayoutInflater.from(activity).inflate(R.layout.view_find_geek_another_try, null);
        if (footerView != null) {
            final MTextView tipView = (MTextView) footerView.findViewById(R.id.tv_tip);
            View searchView = footerView.findViewById(R.id.ll_search);
            searchView.setVisibility(View.VISIBLE);
            tipView.setText("获取更多牛人资源，试试");
            tipView.setCompoundDrawablesWithIntrinsicBounds(0, LList.isEmpty(list) ? R.mipmap.icon_empty : 0, 0, 0);
            footerView.findViewById(R.id.btn_try_advanced_search).setOnClickListener(this);
            footerView.findViewById(R.id.btn_try_custom_service).setOnClickListener(this);
        }
        return footerView;
    }

    /**
     * The current header is always removed first, so an empty banner list leaves the list with no
     * banner. The height is the first banner's ratio times the display width, or 0.38 when that
     * ratio is missing or not positive: a 1080-wide display with no ratio gives 410 px (410.4
     * truncated).
     */
    @Override
    public void showBanners(List<ServerBannerBean> banner) {
        if (mCycleBanner != null)
            listView.getRefreshableView().removeHeaderView(mCycleBanner);
        if (!LList.isEmpty(banner)) {
            ServerBannerBean bannerBean = LList.getElement(banner, 0);
            float mViewHeightScale;
            if (bannerBean != null && bannerBean.ratio > 0) {
                mViewHeightScale = (float) bannerBean.ratio;
            } else {
                mViewHeightScale = 0.38f;
            }
            float screenWidth = App.get().getDisplayWidth();
            float screenHeight = mViewHeightScale * screenWidth;
            mCycleBanner = new CycleViewPager(activity);
            mCycleBanner.setLayoutParams(new AbsListView.LayoutParams((int) screenWidth, (int) screenHeight));
            mCycleBanner.setIndicatorImages(R.mipmap.ic_dot_focus, R.mipmap.ic_dot_unfocus);
            mCycleBanner.setAutoJump(true);
            mCycleBanner.setAutoJumpTime(3000);
            mCycleBanner.setOnCycleClickListener(this);
            mCycleBanner.setParentView(listView);
            mCycleBanner.setViewWidth((int) screenWidth);
            mCycleBanner.setViewHeight((int) screenHeight);
            listView.getRefreshableView().addHeaderView(mCycleBanner);

            // Each server banner becomes a CycleBean carrying its image URL and the bean itself as
            // tag. This fragment is the cycle click listener, so onItemPositioned passes the
            // tapped item to presenter.onBannerClick.
            List<CycleBean> cbList = new ArrayList<>();
            for (ServerBannerBean bean : banner) {
                CycleBean cb = new CycleBean();
                cb.photoUrl = bean.img;
                cb.tag = bean;
                cbList.add(cb);
            }
            mCycleBanner.setData(cbList);
            mCycleBanner.setupAdapter();
        }
    }

    /**
     * Acts only while requestFilterReload is waiting. A failure or a null param sends an error and
     * keeps waiting, so the next load is reported too; success sends the list with the param's ids
     * and clears the flag.
     */
    @Override
    public void onGeekListLoaded(boolean success, List<ParamBean> dataList, ParamBean param, boolean more) {
        if (waitingForParams) {
            CommendEventBusExt bus = new CommendEventBusExt(activity);
            if (!success) {
                bus.sendError("请求失败");
            } else if (param == null) {
                bus.sendError("数据错误");
            } else {
                bus.sendData(dataList, param.userId, param.expectId, param.secretUserId, param.from, more);
                waitingForParams = false;
            }
        }
    }

    @Override
    public void releaseResources() {
    }

    private boolean waitingForParams;

    /**
     * Sets the flag before reloading so the first page's result is forwarded by onGeekListLoaded.
     */
    public void requestFilterReload() {
        waitingForParams = true;
        onRefreshData();
    }

    //定时滚动到列表顶部
    public void scheduleScrollToTop() {
        // Posts message 0 with a 200 ms delay; handlerCallback then scrolls to the top and
        // refreshes.
        handler.sendEmptyMessageDelayed(0, 200);
    }

}
