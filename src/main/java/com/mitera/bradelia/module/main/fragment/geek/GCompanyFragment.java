/*
 * Shows a pull-to-refresh list of company brands, with an auto-playing banner header and three
 * filter tabs for stage, scale and industry. A pull refresh resets page to 1 and sends one batched
 * request for banners plus the first page, which replaces brandList. Auto-loading increments page
 * and appends the next page through a plain list request. The current filter choices are turned
 * into a JSON string for each request. When a filter popup reports a changed selection, or a local
 * broadcast arrives, refreshHandler scrolls to the top and starts a refresh.
 */
package com.mitera.bradelia.module.main.fragment.geek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.JobIntentTracker;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.activity.search.geek.GeekSearchActivity;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.PositionFilter;
import com.mitera.bradelia.module.main.adapter.CompanyBrandAdapter;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.main.views.ComFilterView;
import com.mitera.bradelia.module.main.views.filter.FilterBeanUtils;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.FilterViewBuilder;
import com.mitera.bradelia.views.cycle.viewpager.CycleBean;
import com.mitera.bradelia.views.cycle.viewpager.CycleViewPager;
import com.mitera.bradelia.views.cycle.viewpager.OnItemPositionListener;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetAdvBannerRequest;
import net.bradelia.api.GetBrandListRequest;
import net.bradelia.api.GetBrandListResponse;
import net.bradelia.api.GetF2BrandBatchRequest;
import net.bradelia.api.GetF2BrandBatchResponse;
import net.bradelia.api.bean.ServerBannerBean;
import net.bradelia.api.bean.ServerBrandListItemBean;
import net.bradelia.base.BaseApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司Fragment
 */
public class GCompanyFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PositionFilter, OnItemPositionListener, SwipeRefreshListView.OnPullRefreshListener,
        SwipeRefreshListView.OnAutoLoadingListener {
    /* Views */
    private SwipeRefreshListView listView;
    /**
     * Shown only while brandList holds no items; refreshAdapter toggles it after each load.
     */
    private ImageView emptyView;
    private CycleViewPager bannerPager;
    private ComFilterView filterView;
    /**
     * The popup that is currently open, if any; isSameFilterTab reads it to tell a re-tap on the
     * open tab from a switch to another tab.
     */
    private BaseFilterPopup filterPopup;
    /* Data */
    private final List<ServerBrandListItemBean> brandList = new ArrayList<>();
    private CompanyBrandAdapter adapter;
    /**
     * 1-based index of the last page requested; onRefresh resets it, onAutoLoad advances it and a
     * failed page load rolls it back.
     */
    private int page = 1;
    /**
     * Taken from the latest response; refreshAdapter uses it to decide whether the list keeps its
     * auto-load listener.
     */
    private boolean hasMore;

    // 求职意向有变化，需要刷新数据
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes only when the action matches and JobIntentTracker reports a change, so
            // unrelated broadcasts on this receiver do nothing.
            if ((LText.equal(intent.getAction(), AppConstants.receiverGeekExpectListChangedAction))
                    && JobIntentTracker.hasJobIntentChanged()) {
                // Jumps to the first row before refreshing, so the reloaded first page is what the
                // user sees.
                listView.getRefreshableView().setSelection(0);
                listView.startRefresh();
            }
        }
    };
    /**
     * Runs on the main thread and ignores the message contents, so any message scrolls to the top
     * and starts a refresh; scrollToTop and the three filter listeners post to it.
     */
    private android.os.Handler refreshHandler = ThreadUtils.newMainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            listView.getRefreshableView().setSelection(0);
            listView.startRefresh();
            return true;
        }
    });

    /**
     * Builds the fragment and attaches the given arguments as its argument bundle.
     */
    public static GCompanyFragment newInstance(Bundle argument) {
        GCompanyFragment fragment = new GCompanyFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company, container, false);
        // The title's search button logs the tap and opens GeekSearchActivity, tagging the intent
        // with the company page as the search source.
        setTitleWithButton(view, "公司", false, R.mipmap.ic_action_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportWithParam("F4g_filter_query", null, null);
                Intent intent = new Intent(activity, GeekSearchActivity.class);
                intent.putExtra("key_search_from", "value_from_company");
                ActivityNavigator.startActivity(activity, intent);
                Analytics.create().setAction("brand-search").send();
            }
        });
        initViews(view);
        // initViews runs first, so the list and its pull-refresh listener are in place before the
        // first load starts.
        listView.startRefresh();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateBannerState(true);
        } else {
            updateBannerState(false);
        }
    }

    private void initViews(View view) {
        emptyView = (ImageView) view.findViewById(R.id.iv_empty);
        listView = (SwipeRefreshListView) view.findViewById(R.id.list_view);
        filterView = (ComFilterView) view.findViewById(R.id.filter_view);
        filterView.updateScaleTab();
        filterView.updateIndustryTab();
        filterView.updateStageTab();
        filterView.setFilterParamsListener(this);
        // The auto-loading listener is not set here; refreshAdapter attaches it only while hasMore
        // is true.
        listView.setOnPullRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReceiverUtils.registerLocalReceiver(activity, refreshReceiver,
                AppConstants.receiverGeekExpectListChangedAction);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServerBrandListItemBean itemBean = (ServerBrandListItemBean) parent.getItemAtPosition(position);
        // Rows without a positive brandId show a toast and open nothing.
        if (itemBean == null || itemBean.brandId <= 0) {
            T.ss("数据异常");
            return;
        }
        // position comes from the ListView, so it counts header views; once the banner header is
        // added, the first brand is at position 1.
        EventTracker.reportWithParam("F4g_commpany", "n", position + "");
        Intent intent = new Intent(activity, CompanyDetailActivity.class);
        intent.putExtra(AppConstants.dataLong, itemBean.brandId);
        intent.putExtra(AppConstants.dataString, itemBean.lid);
        intent.putExtra("key_sf", "3");
        intent.putExtra(AppConstants.dataInt, position);
        ActivityNavigator.startActivity(activity, intent);
    }

    /**
     * Creates the adapter on the first load and only rebinds and notifies it afterwards; both
     * paths hand over the same brandList instance.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CompanyBrandAdapter(activity);
            adapter.setData(brandList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(brandList);
            adapter.notifyDataSetChanged();
        }
        // With no more pages the listener is removed, so scrolling to the end no longer calls
        // onAutoLoad.
        listView.setOnAutoLoadingListener(hasMore ? this : null);
        emptyView.setVisibility(LList.getCount(brandList) > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing until showBanners has created the pager, so hiding or showing the fragment
     * before the first banner response is harmless.
     */
    private void updateBannerState(boolean start) {
        if (bannerPager != null) {
            if (start) {
                bannerPager.startAutoPlay();
            } else {
                bannerPager.stopAutoPlay();
            }
        }
    }

    private void loadBrandList() {
        // The page is captured so a failure rolls back only if nothing has moved page since. For
        // example, page 3 fails while page is still 3, so page returns to 2 and the next auto-load
        // asks for 3 again; if a refresh has reset page to 1 meanwhile, the rollback is skipped.
        final int requestPage = page;
        GetBrandListRequest requestBean = new GetBrandListRequest(new BaseApiCallback<GetBrandListResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetBrandListResponse> response) {
                GetBrandListResponse resp = response.data;
                if (resp != null) {
                    hasMore = resp.hasMore;
                    List<ServerBrandListItemBean> list = resp.brandList;
                    if (list != null) {
                        // Appends rather than replaces, since this path serves later pages while
                        // page 1 comes from the batched refresh.
                        brandList.addAll(list);
                    }
                    refreshAdapter();
                }
            }

            @Override
            public void onComplete() {
                // Ends the list's refresh or loading indicator once the call finishes.
                listView.completeRefresh();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                if (page == requestPage) {
                    page = requestPage - 1;
                }
                T.ss(reason.getErrReason());
            }
        });
        requestBean.page = page;
        requestBean.filterParams = buildFilterParams();
        HttpExecutor.execute(requestBean);
    }

    private void loadBrandListWithBanner() {
        GetF2BrandBatchRequest requestBean = new GetF2BrandBatchRequest(new BaseApiCallback<GetF2BrandBatchResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetF2BrandBatchResponse> response) {
                GetF2BrandBatchResponse resp = response.data;
                if (resp != null) {
                    // Clears the list only when a response body arrived, so a failed refresh keeps
                    // the rows already shown.
                    brandList.clear();
                    List<ServerBannerBean> banners = resp.bannerResponse;
                    GetBrandListResponse brandListRes = resp.brandListResponse;
                    if (brandListRes != null) {
                        hasMore = brandListRes.hasMore;
                        List<ServerBrandListItemBean> list = brandListRes.brandList;
                        if (list != null) {
                            brandList.addAll(list);
                        }
                    }
                    // The list is rebuilt before the banners, and the banners are shown only when
                    // the batch response carries some.
                    refreshAdapter();
                    showBanners(banners);
                }
            }

            @Override
            public void onComplete() {
                listView.completeRefresh();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        GetAdvBannerRequest bannerRequest = new GetAdvBannerRequest();
        bannerRequest.extra_map.put("dataType", String.valueOf(6));
        GetBrandListRequest brandListRequest = new GetBrandListRequest();
        brandListRequest.page = page;
        try {
            // The filter JSON is URL-encoded as UTF-8 for the batched request; UTF-8 is a charset
            // every JVM must support, so the unencoded fallback in the catch is practically never
            // taken.
            brandListRequest.filterParams = URLEncoder.encode(buildFilterParams(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            brandListRequest.filterParams = buildFilterParams();
            e.printStackTrace();
        }
        requestBean.advBannerRequest = bannerRequest;
        requestBean.brandListRequest = brandListRequest;
        HttpExecutor.execute(requestBean);
    }

    /**
     * Does nothing for a null or empty list, so an existing banner keeps its old slides when a
     * refresh returns none.
     */
    public void showBanners(List<ServerBannerBean> beans) {
        if (LList.getCount(beans) > 0) {
            ServerBannerBean banner = LList.getElement(beans, 0);
            // The first banner's ratio sets the height for the whole pager, with 0.38 as the
            // default when that ratio is missing or not positive. For example, a 1080-pixel
            // display width with the default gives 410.4, which the int cast turns into a
            // 410-pixel height.
            float ratio = banner != null && banner.ratio > 0 ? (float) banner.ratio : 0.38f;
            float width = App.get().getDisplayWidth();
            float height = ratio * width;
            // The pager is created and added as a non-selectable list header only once. Later
            // calls only replace its slides, so the height chosen on the first call stays.
            if (bannerPager == null) {
                bannerPager = new CycleViewPager(activity);
                bannerPager.setLayoutParams(new AbsListView.LayoutParams((int) width, (int) height));
                bannerPager.setIndicatorIcons(R.mipmap.ic_dot_focus, R.mipmap.ic_dot_unfocus);
                bannerPager.setAutoJump(true);
                bannerPager.setAutoJumpTime(3000);
                // Slide clicks go to onItemPositioned on this fragment.
                bannerPager.setOnCycleClickListener(this);
                bannerPager.setParentView(listView);
                listView.getRefreshableView().addHeaderView(bannerPager, null, false);
                bannerPager.setViewWidth((int) width);
                bannerPager.setViewHeight((int) height);
            }
            List<CycleBean> cycleBeanList = new ArrayList<>();
            for (ServerBannerBean bean : beans) {
                CycleBean cycleBean = new CycleBean();
                cycleBean.photoUrl = bean.img;
                // Each server bean rides along as the slide's tag, so a click hands back the
                // original bean together with its url.
                cycleBean.tag = bean;
                cycleBeanList.add(cycleBean);
            }
            bannerPager.setData(cycleBeanList);
            bannerPager.refreshViews();
        }
    }

    @Override
    public void onAutoLoad() {
        // page is advanced before the request; if that request fails, loadBrandList steps it back.
        page++;
        loadBrandList();
    }

    @Override
    public void onRefresh() {
        // A refresh always starts over from page 1 and also reloads the banners.
        page = 1;
        loadBrandListWithBanner();
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.getRefreshableView().smoothScrollToPosition(0);
            // The 200 ms delay lets the smooth scroll start before the handler jumps to the top
            // and refreshes.
            refreshHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /* 广告Banner点击 Start */
    @Override
    public void onItemPositioned(Object item, int index) {
        // Only banner beans are handled; the bean's url is passed to SchemeRouter, which
        // dispatches it.
        if (item != null && item instanceof ServerBannerBean) {
            ServerBannerBean bean = (ServerBannerBean) item;
            SchemeRouter schemeRouter = new SchemeRouter(activity, bean.url);
            schemeRouter.dispatch();
        }
    }
    /* 广告Banner点击 End */

    /* 公司筛选 Start */
    @Override
    public boolean isItemEnabled(final int position) {
        // 阶段
        EventTracker.reportWithParam("F4g_filter_left_index", null, null);
        // Returning false on a tap of the tab whose popup is already open leaves that popup alone;
        // otherwise isSameFilterTab has already recorded this tab as the selected one.
        if (isSameFilterTab(position)) {
            return false;
        }
        // Any other open popup is closed first, so at most one filter popup shows at a time.
        dismissFilterPopup();
        // The selection is captured before the popup opens, so the listener can compare the new
        // choice with it. A refresh is posted only when the choice changed, but the stored stage
        // and the tab label are updated either way.
        final ArrayList<FilterBean> selected = filterView.getStage();
        FilterViewBuilder builder = FilterViewBuilder.createStageFilter(activity, filterView);
        builder.setStageItems(selected);
        builder.setFilterListener(new FilterListener() {
            @Override
            public void onFiltersLoaded(final ArrayList<FilterBean> filters) {
                if (!FilterBeanUtils.isSameFilter(filters, selected)) {
                    refreshHandler.sendEmptyMessage(0);
                }
                filterView.setStage(filters);
                filterView.updateStageTab();
            }
        });
        builder.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                // Collapses this tab's expanded state whenever the popup closes, however it was
                // closed.
                filterView.setTabExpanded(false, position);
            }
        });
        builder.show();
        // Kept so a second tap on this tab and dismissFilterPopup can find and close the popup.
        filterPopup = builder;
        Analytics.create().setAction("brand-filter").addParam("p", "1").send();
        return true;
    }

    /**
     * Same flow as the stage popup, but for the scale filter, reported with action parameter 2.
     */
    @Override
    public boolean isItemSelectable(final int position) {
        // 规模
        EventTracker.reportWithParam("F4g_filter_mid_index", null, null);
        if (isSameFilterTab(position)) {
            return false;
        }
        dismissFilterPopup();
        final ArrayList<FilterBean> selected = filterView.getScale();
        FilterViewBuilder builder = FilterViewBuilder.createScaleFilter(activity, filterView);
        builder.setScaleItems(selected);
        builder.setFilterListener(new FilterListener() {
            @Override
            public void onFiltersLoaded(final ArrayList<FilterBean> filters) {
                if (!FilterBeanUtils.isSameFilter(filters, selected)) {
                    refreshHandler.sendEmptyMessage(0);
                }
                filterView.setScale(filters);
                filterView.updateScaleTab();
            }
        });
        builder.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                filterView.setTabExpanded(false, position);
            }
        });
        builder.show();
        filterPopup = builder;
        Analytics.create().setAction("brand-filter").addParam("p", "2").send();
        return true;
    }

    /**
     * Same flow again for the industry filter, reported with action parameter 3.
     */
    @Override
    public boolean isItemVisible(final int position) {
        // 行业
        EventTracker.reportWithParam("F4g_filter_right_index", null, null);
        if (isSameFilterTab(position)) {
            return false;
        }
        dismissFilterPopup();
        final ArrayList<FilterBean> selected = filterView.getIndustry();
        FilterViewBuilder builder = FilterViewBuilder.createIndustryFilter(activity, filterView);
        builder.setIndustryItems(selected);
        builder.setFilterListener(new FilterListener() {
            @Override
            public void onFiltersLoaded(final ArrayList<FilterBean> filters) {
                if (!FilterBeanUtils.isSameFilter(filters, selected)) {
                    refreshHandler.sendEmptyMessage(0);
                }
                filterView.setIndustry(filters);
                filterView.updateIndustryTab();
            }
        });
        builder.setDismissListener(new BaseFilterPopup.DismissListener() {
            @Override
            public void onDismiss() {
                filterView.setTabExpanded(false, position);
            }
        });
        builder.show();
        filterPopup = builder;
        Analytics.create().setAction("brand-filter").addParam("p", "3").send();
        return true;
    }

    @Override
    public boolean isItemExpandable(int position) {
        // No tab here opens an expanding view, so this always declines.
        return false;
    }

    /**
     * 如果是已经选中的筛选项，点击时取消弹出
     *
     * @param position
     * @return true: 相同筛选项；false: 不同筛选项
     */
    private boolean isSameFilterTab(int position) {
        // True only when the tapped tab is already selected and its popup is still showing. Any
        // other tap makes the tapped tab the selected one as a side effect.
        if (filterView.getSelectedIndex() == position && filterPopup != null && filterPopup.isShowing()) {
            return true;
        } else {
            filterView.setSelectedIndex(position);
            return false;
        }
    }

    /**
     * Returns whether a popup was actually closed. Clearing filterPopup afterwards keeps
     * isSameFilterTab from treating a closed popup as open.
     */
    public boolean dismissFilterPopup() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 组装请求参数
     */
    private String buildFilterParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the first chosen item of each filter is sent. A filter adds its paramName key
            // only when its code is non-empty, so with nothing chosen the result is {} and with
            // only a scale chosen it holds one key.
            FilterBean scale = LList.getElement(filterView.getScale(), 0);
            if (scale != null) {
                String scalePid = ImageUtils.getParamCode(scale);
                if (!LText.empty(scalePid)) {
                    jsonObject.put(scale.paramName, scalePid);
                }
            }
            FilterBean stage = LList.getElement(filterView.getStage(), 0);
            if (stage != null) {
                String stagePid = ImageUtils.getParamCode(stage);
                if (!LText.empty(stagePid)) {
                    jsonObject.put(stage.paramName, stagePid);
                }
            }
            FilterBean industry = LList.getElement(filterView.getIndustry(), 0);
            if (industry != null) {
                String industryPid = ImageUtils.getParamCode(industry);
                if (!LText.empty(industryPid)) {
                    jsonObject.put(industry.paramName, industryPid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /* 公司筛选 End */

    @Override
    public void releaseResources() {
        // Undoes the registration made in onActivityCreated, so refreshReceiver stops getting
        // broadcasts after release.
        ReceiverUtils.unregisterLocalReceiver(activity, new BroadcastReceiver[]{refreshReceiver});
    }
}
