/*
 * Shows a job list for the geek side in a SwipeRefreshListView, with a banner pager header, a text
 * header, an optional footer and a MainFeedAdapter. A ListDataManager, built in onCreate from the
 * JobIntentBean argument, does the loading. It reports back through the ListPresenter callbacks
 * showList, setBanners, setHeaderText, onFilterChanged and onRecommendResult. Pull-to-refresh
 * calls dataManager.refresh, and auto-loading calls loadMore. applyFilter can arrive before the
 * view exists; in that case the needsScroll flag defers the refresh to onViewCreated. The banner's
 * auto-jump follows resume, pause and hidden state. Events going outward are passed to
 * filterListener and listListener, and both may be null.
 */
package com.mitera.bradelia.module.main.fragment.geek.tab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.event.ListAnalyticsManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.exception.ListAnalyticsException;
import com.mitera.bradelia.module.commend.CommendEventBus;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.main.CityPickListener;
import com.mitera.bradelia.module.main.IndexCallback;
import com.mitera.bradelia.module.main.adapter.MainFeedAdapter;
import com.mitera.bradelia.module.main.entity.DistanceLocationBean;
import com.mitera.bradelia.module.main.geeklist.ListDataManager;
import com.mitera.bradelia.module.main.geeklist.ListPresenter;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.cycle.viewpager.CycleBean;
import com.mitera.bradelia.views.cycle.viewpager.CycleViewPager;
import com.mitera.bradelia.views.cycle.viewpager.OnItemPositionListener;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerBannerBean;

/**
 * 牛人端职位列表
 */
public class GListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, ListPresenter,
        OnItemPositionListener, SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener
{

    private String keyword;
    /**
     * Set only by onFilterChanged, together with firstLevel and secondLevel.
     */
    public DistanceLocationBean distanceLocation; //定位的地址
    private CycleViewPager cycleViewPager;
    private MTextView headerText;
    private SwipeRefreshListView listView;
    private ImageView emptyView;
    private View filterJobsView;

    private MainFeedAdapter adapter;

    private ListDataManager dataManager;

    public LevelBean firstLevel;
    public LevelBean secondLevel;

    /**
     * Set by requestRefresh and cleared only by a successful onRecommendResult that has a non-null
     * userIdBean. After an error it stays set, so a later result is still posted.
     */
    private boolean pendingRequest; //是否在等待列表数据

    /**
     * Receives onTabSelected from the footer button and onCitySelected from onFilterChanged. It is
     * null-checked at each use.
     */
    private CityPickListener filterListener;
    private IndexCallback listListener;
    /**
     * 标记是否需要首次刷新
     */
    private boolean refreshPending = true;
    /**
     * 视图创建后是否需要刷新
     */
    private boolean needsScroll = false;

    /**
     * The args are expected to carry a serialized JobIntentBean under AppConstants.dataEntity;
     * onCreate reads it.
     */
    public static GListFragment newInstance(Bundle args) {
        GListFragment fragment = new GListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when there are no arguments, and ListDataManager is then built with a null
        // entity.
        JobIntentBean entity = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            entity = (JobIntentBean) arguments.getSerializable(AppConstants.dataEntity);
        }

        // Created once per fragment instance, before any view exists. onViewCreated and the
        // refresh callbacks depend on it being non-null.
        dataManager = new ListDataManager(activity, entity, this);
    }

    public void setFilterListener(CityPickListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setListListener(IndexCallback listListener) {
        this.listListener = listListener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_geek_recommend, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The headers are added here before the adapter is attached below.
        initViews(view);
        // A retained adapter from an earlier view is attached to the new list view.
        if (adapter != null) {
            listView.setAdapter(adapter);
            listView.getRefreshableView().setOnItemClickListener(this);
        }
        // Starts from an empty state: removes any stale footer, creates the adapter or gives the
        // existing one a null list, and shows the empty image (with districtCount 0 no footer is
        // built).
        this.showList(null, false, 0);
        // Set by applyFilter when it ran before the list view existed, so the deferred refresh
        // starts here.
        if (needsScroll) {
            listView.startRefresh();
        }

        // Exposure tracking is attached only for a positive expectId. A ListAnalyticsException is
        // printed and swallowed, so view setup still completes.
        if (dataManager.getExpectId() > 0) {
            //曝光埋点
            try {
                Map<String, String> extras = new ArrayMap<>(1);
                extras.put("expectId", String.valueOf(dataManager.getExpectId()));
                ListAnalyticsManager.getInstance().attach(listView.getRefreshableView(), extras);
            } catch (ListAnalyticsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the pull listener is set here; showList sets or clears the auto-loading listener
     * depending on hasMore.
     */
    private void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.iv_empty);
        listView = rootView.findViewById(R.id.lv_list);
        listView.setOnPullRefreshListener(this);

        // A zero-size placeholder keeps a banner slot among the headers until setBanners replaces
        // it.
        cycleViewPager = createCycleViewPager();
        listView.getRefreshableView().addHeaderView(cycleViewPager);

        headerText = createHeaderText();
        listView.getRefreshableView().addHeaderView(headerText);
    }

    private CycleViewPager createCycleViewPager() {
        cycleViewPager = new CycleViewPager(activity);
        cycleViewPager.setLayoutParams(new AbsListView.LayoutParams((int) 0.0F, (int) 0.0F));
        return cycleViewPager;
    }

    private MTextView createHeaderText() {
        MTextView headerText = new MTextView(activity);
        headerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerText.setPadding(Scale.dip2px(activity, 15f), Scale.dip2px(activity, 10), Scale.dip2px(activity, 15f), Scale.dip2px(activity, 10));
        headerText.setTextColor(ContextCompat.getColor(activity, R.color.text_c6));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        headerText.setSingleLine();
        headerText.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_common_bg));
        return headerText;
    }

    /**
     * The footer appears only when there are no more pages and districtCount is positive. Its
     * button reports an analytics action and passes districtCount to filterListener.onTabSelected.
     */
    private View createFilterFooter(List<Object> list, int districtCount) {
        // The final copy lets the anonymous click listener capture the count.
        final int itemCount = districtCount;
        View filterJobsView = LayoutInflater.from(activity).inflate(R.layout.view_geek_filter_jobs_by_distance, null);
        if (filterJobsView != null) {
            Guideline guide_line = filterJobsView.findViewById(R.id.guide_line);
            // The guideline sits at 100dp when the list is empty and at 30dp below existing items.
            guide_line.setGuidelineBegin(LList.isEmpty(list) ? Scale.dip2px(activity, 100) : Scale.dip2px(activity, 30));
            MTextView tv_distance_search_result_notify = filterJobsView.findViewById(R.id.tv_distance_search_result_notify);
            tv_distance_search_result_notify.setText(activity.getString(R.string.string_current_location_search_result_notify, districtCount));
            filterJobsView.findViewById(R.id.btn_checkout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.ObjCreate()
                            .setAction("vicinity-filter-expand")
                            .send();
                    if (filterListener != null) {
                        filterListener.onTabSelected(itemCount);
                    }
                }
            });
        }
        return filterJobsView;
    }

    /**
     * Banner auto-jump runs while resumed and visible, and is cancelled on pause or when hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        setCycleActive(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setCycleActive(true);
        } else {
            setCycleActive(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setCycleActive(false);
    }

    /**
     * Ignores the call while no pager exists; otherwise schedules or cancels the auto-jump.
     */
    private void setCycleActive(boolean active) {
        if (cycleViewPager != null) {
            if (active) {
                cycleViewPager.scheduleAutoJump();
            } else {
                cycleViewPager.cancelAutoJump();
            }
        }
    }

    @Override
    public void onPullRefresh() {
        dataManager.refresh();
    }

    /**
     * Also reached through requestRefresh, so it can load a page with or without a recommend
     * request pending.
     */
    @Override
    public void loadData() {
        dataManager.loadMore();
    }

    /**
     * 使ListView滚动到指定的位置
     *
     * @param position position
     */
    public void scrollToPosition(int position) {
        // Starts a smooth scroll to the position. 200ms later message 0 selects row 0 and starts a
        // refresh, whatever position was passed.
        if (listView != null && listView.getRefreshableView() != null) {
            listView.getRefreshableView().smoothScrollToPosition(position);
            scrollHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * Runs on the main thread. Message 0 jumps to the top and refreshes. Message 1 selects msg.obj
     * rows past the headers: with count 3 and 2 headers it selects row 5.
     */
    private Handler scrollHandler = ThreadUtils.newMainHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    listView.getRefreshableView().setSelection(0);
                    listView.startRefresh();
                    break;
                case 1:
                    // msg.obj must be an Integer, or this cast throws.
                    int count = (Integer) msg.obj;
                    int headerViewsCount = listView.getRefreshableView().getHeaderViewsCount();
                    listView.getRefreshableView().setSelection(count + headerViewsCount);
                    break;
            }
            return true;
        }
    });

    /**
     * 更新筛选条件，必要时回到顶部并刷新列表
     */
    public void applyFilter(boolean forceRefresh, int action, LevelBean firstLevel, LevelBean secondLevel, DistanceLocationBean location,
                            ArrayList<FilterBean> filters, ArrayList<FilterBean> extraFilters) {
        // updateFilter is called even when forceRefresh is true, so the new filter is always
        // stored. isChanged is true when either forceRefresh is set or the filter changed.
        boolean isChanged = forceRefresh;
        if (dataManager != null && dataManager.updateFilter(action, firstLevel, secondLevel, location, filters, extraFilters)) {
            isChanged = true;
        }

        // With no view yet, needsScroll makes onViewCreated start the refresh. refreshPending is
        // cleared so that the first-time refresh is not repeated.
        if (listView == null) {
            needsScroll = true;
            refreshPending = false;
            return;
        } else if (isChanged || refreshPending) {
            listView.getRefreshableView().setSelection(0);
            listView.startRefresh();
            refreshPending = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dataManager.getListType() == 1) {
            // The reported index excludes headers: a click at position 4 with 2 headers sends "2".
            // List types other than 1 and 2 send no event.
            EventTracker.reportWithParam("F1g_2boss", "n", (position - listView.getRefreshableView().getHeaderViewsCount()) + "");
        } else if (dataManager.getListType() == 2) {
            EventTracker.reportWithParam("F1g_2boss_fresh", "n", (position - listView.getRefreshableView().getHeaderViewsCount()) + "");
        }
        // getItemAtPosition takes the full position including headers, so the raw position is
        // passed to it.
        Object entity = parent.getItemAtPosition(position);
        dataManager.handleItemClick(entity);
    }

    @Override
    public void onItemPositioned(Object itemData, int position) {
        dataManager.handleBannerClick(itemData, position);
    }

    /**
     * Only stops the refresh animation; no data is loaded here.
     */
    @Override
    public void onLoadMore() {
        listView.finishRefresh();
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * The footer is rebuilt on each call. For example, an empty list with hasMore false and
     * districtCount 5 gets the footer at 100dp and the empty image stays hidden.
     */
    @Override
    public void showList(List<Object> list, boolean hasMore, int districtCount) {
        if (filterJobsView != null) {
            listView.getRefreshableView().removeFooterView(filterJobsView);
            filterJobsView = null;
        }
        if (!hasMore && districtCount > 0) {
            filterJobsView = createFilterFooter(list, districtCount);
            // Added as not selectable, so taps on the footer do not reach onItemClick.
            listView.getRefreshableView().addFooterView(filterJobsView, null, false);
        }

        //如果adapter为空，就new
        if (adapter == null) {
            adapter = new MainFeedAdapter(activity, list);
            listView.setAdapter(adapter);
            listView.getRefreshableView().setOnItemClickListener(this);
        } else {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
        // Auto-loading is on only while more pages exist.
        listView.setOnAutoLoadingListener(hasMore ? this : null);
        emptyView.setVisibility(filterJobsView == null && LList.isEmpty(list) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBanners(List<ServerBannerBean> banners) {
        if (cycleViewPager != null) {
            listView.getRefreshableView().removeHeaderView(cycleViewPager);
        }
        if (!LList.isEmpty(banners)) {

            ServerBannerBean sample = LList.getElement(banners, 0);
            // The first banner's ratio sets the height for all of them, with 0.38 as the fallback.
            // On a 1080px-wide display that gives 410.4, which is cast to 410px.
            float ratio = sample != null && sample.ratio > 0 ? (float) sample.ratio : 0.38f;
            float width = App.get().getDisplayWidth();
            float height = ratio * width;
            cycleViewPager = new CycleViewPager(activity);
            cycleViewPager.setLayoutParams(new AbsListView.LayoutParams((int) width, (int) height));
            cycleViewPager.setIndicatorImages(R.mipmap.ic_dot_focus, R.mipmap.ic_dot_unfocus);
            cycleViewPager.setAutoJump(true);
            // Pages advance automatically every 3000 ms once setCycleActive schedules the
            // auto-jump.
            cycleViewPager.setAutoJumpTime(3000L);
            cycleViewPager.setOnCycleClickListener(this);
            cycleViewPager.setParentView(listView);
            cycleViewPager.setViewWidth((int) width);
            cycleViewPager.setViewHeight((int) height);
            listView.getRefreshableView().addHeaderView(cycleViewPager);
            List<CycleBean> cycleList = new ArrayList<>();
            for (ServerBannerBean banner : banners) {
                CycleBean cycle = new CycleBean();
                cycle.photoUrl = banner.img;
                cycle.tag = banner;
                cycleList.add(cycle);
            }
            cycleViewPager.setData(cycleList);
            cycleViewPager.setupAdapter();
        }
    }

    @Override
    public void setHeaderText(String text, int districtCount) {
        if (headerText != null) {
            listView.getRefreshableView().removeHeaderView(headerText);
        }
        // The old header is always removed. A new one is added only for non-empty text and a
        // non-negative districtCount.
        if (!TextUtils.isEmpty(text) && districtCount >= 0) {
            headerText = createHeaderText();
            headerText.setText(text);
            listView.getRefreshableView().addHeaderView(headerText);
        }
    }

    /**
     * 向服务器请求刷新数据
     */
    public void requestRefresh() {
        pendingRequest = true;
        loadData();
    }

    @Override
    public void onRecommendResult(boolean isSuccess, List<ParamBean> list, ParamBean userIdBean, boolean hasMore) {
        // Results arriving while no request is pending are ignored. A failure or a missing
        // userIdBean posts an error and keeps the request pending.
        if (pendingRequest) {
            CommendEventBus eventBus = new CommendEventBus(activity);
            if (!isSuccess) {
                eventBus.sendError("请求失败");
            } else if (userIdBean == null) {
                eventBus.sendError("数据错误");
            } else {
                eventBus.sendData(list, userIdBean.userId, userIdBean.jobId, userIdBean.from, hasMore);
                pendingRequest = false;
            }
        }
    }

    /**
     * Stores the new levels and location before notifying filterListener, so the public fields are
     * current when onCitySelected runs.
     */
    @Override
    public void onFilterChanged(LevelBean firstLevel, LevelBean secondLevel, DistanceLocationBean distanceLocationBean) {
        this.firstLevel = firstLevel;
        this.secondLevel = secondLevel;
        this.distanceLocation = distanceLocationBean;
        if (filterListener != null) {
            filterListener.onCitySelected(this.firstLevel, this.secondLevel, this.distanceLocation, true);
        }
    }

    /**
     * Forwards the banner page change to listListener, if one is set.
     */
    @Override
    public void onPageSelected(int position) {
        if (listListener != null) {
            listListener.onPageSelected(position);
        }
    }
}
