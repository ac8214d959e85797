/*
 * Shows a user's 直豆 transaction records in three tabs: all records, received ones and spent ones.
 * Each DealTab becomes a ZDDealListFragment through DealPagerAdapter. The fragment fetches pages
 * of records with GetBeanDealListRequest, filtered by its tab id. Pull-to-refresh starts again
 * from page 1. Auto-loading at the end of the list appends the next page, but only while the
 * server's last answer reported more records. A one-time pre-draw listener narrows the tab
 * indicator to the width of the tab text.
 */
package com.mitera.bradelia.module.pay;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.module.pay.zhidou.adapter.DealAdapter;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.GetBeanDealListRequest;
import net.bradelia.api.GetBeanDealListResponse;
import net.bradelia.api.bean.ServerDealBean;
import net.bradelia.base.BaseApiCallback;

/**
 * 直豆交易流水详情
 */
public class ZDDealListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zd_deal_list);

        initViews();
    }

    private void initViews() {
        AppTitleView titleView = (AppTitleView) this.findViewById(R.id.appTitleView);
        titleView.setTitle("直豆交易明细");
        titleView.applyDefaultStyle();

        final PagerSlidingTabStrip2 tabs = (PagerSlidingTabStrip2) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setDividerColor(0);
        tabs.setUnderlineHeight(getResources().getDimensionPixelSize(R.dimen.app_divider));
        tabs.setUnderlineColor(Color.parseColor("#dcdcdc"));
        tabs.setTextSize(Scale.dip2px(this, 15));
        tabs.setSelectedTabTextSize(Scale.dip2px(this, 15));
        tabs.setTextColor(Color.parseColor("#c3c3c3"));
        tabs.setSelectedTextColor(Color.parseColor("#797979"));
        tabs.setIndicatorHeight(Scale.dip2px(this, 3));
        tabs.setIndicatorColor(getResources().getColor(R.color.app_green));

        ViewPager viewPager = (ViewPager) this.findViewById(R.id.zhidouViewPager);
        // Integer.MAX_VALUE keeps every created tab fragment attached. With only three tabs,
        // switching tabs never rebuilds a list or loses its loaded pages.
        viewPager.setOffscreenPageLimit(Integer.MAX_VALUE);

        // These tab ids become the request's incomeExpend filter in loadDeals: 0 maps to -1, 1
        // maps to 0 and 2 maps to 1.
        final List<DealTab> dealTabs = new ArrayList<>();
        dealTabs.add(new DealTab(0, "全部"));
        dealTabs.add(new DealTab(1, "已获取"));
        dealTabs.add(new DealTab(2, "已使用"));

        DealPagerAdapter adapter = new DealPagerAdapter(getSupportFragmentManager(), dealTabs);
        viewPager.setAdapter(adapter);

        tabs.setViewPager(viewPager);

        // Once the tabs are laid out, fit the indicator to the width of the tab text
        tabs.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The measurement needs a laid-out TextView as the first tab. If none exists yet,
                // finished stays false and the fallback offset below is used.
                boolean finished = false;
                LinearLayout llTabs = tabs.getTabContainer();
                if (llTabs.getChildCount() > 0) {
                    View view = llTabs.getChildAt(0);
                    if (view instanceof TextView) {
                        TextView tvTab = (TextView) view;
                        TextPaint paint = tvTab.getPaint();
                        Rect bounds = new Rect();
                        // Only the first tab's text is measured, and the result is applied to
                        // every tab. This works because the tabs expand equally, so each tab is a
                        // third of the strip.
                        String text = "全部";
                        paint.getTextBounds(text, 0, text.length(), bounds);
                        int tabTextWidth = bounds.width();

                        int tabWidth = tabs.getMeasuredWidth() / dealTabs.size();
                        // The offset trims the indicator equally on both sides so it spans the
                        // text. For example, a 1080 px strip gives 360 px tabs; with 90 px of
                        // text, the offset is (360 - 90) / 2 = 135 px.
                        tabs.setIndicatorLeftRightOffset((tabWidth - tabTextWidth) / 2);
                        finished = true;
                    }
                }
                if (!finished) {
                    tabs.setIndicatorLeftRightOffset(Scale.dip2px(getApplicationContext(), 40));
                }
                // The listener removes itself, so the offset is computed on the first draw only.
                // Returning true lets that draw go ahead.
                tabs.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }


    /**
     * Loads and pages the records for one tab. dealType comes from the arguments, and page, deals
     * and hasMore carry the paging state between requests.
     */
    public static class ZDDealListFragment extends Fragment
            implements SwipeRefreshListView.OnPullRefreshListener, SwipeRefreshListView.OnAutoLoadingListener {

        private ImageView emptyView;
        private SwipeRefreshListView listView;
        private DealAdapter adapter;

        private int dealType;
        /**
         * Page numbers start at 1. onRefresh resets the page to 1, and onAutoLoad increments it
         * before the request is made; a failed request steps it back.
         */
        private int page = 1;
        /**
         * Accumulates every page loaded so far. The same list instance is handed to the adapter.
         */
        private final List<ServerDealBean> deals = new ArrayList<>();
        /**
         * Starts false, so the auto-load listener stays detached until a response says more pages
         * exist.
         */
        private boolean hasMore = false;

        /**
         * The id and title go into the arguments bundle, so they survive when Android recreates
         * the fragment. Only key_type is read back in this code.
         */
        public static ZDDealListFragment newInstance(int id, String title) {
            Bundle args = new Bundle();
            args.putInt("key_type", id);
            args.putString("key_page_title", title);

            ZDDealListFragment fragment = new ZDDealListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            dealType = getArguments().getInt("key_type");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_deal_list, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            listView = (SwipeRefreshListView) view.findViewWithTag(getString(R.string.string_zhidou_listview_tag));
            emptyView = (ImageView) view.findViewById(R.id.iv_empty);
            listView.setOnPullRefreshListener(this);

            // Binds the adapter and shows the empty image before the first request runs.
            refreshAdapter();

            listView.autoRefresh();
        }

        /**
         * The first call creates the adapter, and later calls re-hand it the same list and redraw
         * it. The auto-load listener is attached only while hasMore is true, which stops paging
         * after the last page.
         */
        private void refreshAdapter() {
            if (null == adapter) {
                adapter = new DealAdapter(getActivity(), deals);
                adapter.setShowBeanCount(true);
                listView.setAdapter(adapter);
            } else {
                adapter.setDeals(deals);
                adapter.notifyDataSetChanged();
            }
            listView.setOnAutoLoadingListener(hasMore ? this : null);
            emptyView.setVisibility(LList.isEmpty(deals) ? View.VISIBLE : View.GONE);
        }

        private void loadDeals() {
            GetBeanDealListRequest request = new GetBeanDealListRequest(new BaseApiCallback<GetBeanDealListResponse>() {
                @Override
                public void onSuccess(HttpResponse2<GetBeanDealListResponse> httpResponse2) {
                    GetBeanDealListResponse response = httpResponse2.resp;
                    // A missing body returns early, so the list, hasMore and the empty image keep
                    // their previous state.
                    if (null == response) {
                        return;
                    }

                    // hasMore is stored, and the list and the auto-load listener are refreshed,
                    // even if beanList is null below.
                    hasMore = response.hasMore;
                    List<ServerDealBean> beanList = response.beanList;
                    // Page 1 replaces the old records, while any later page is appended to them.
                    if (page == 1) {
                        deals.clear();
                    }
                    if (!LList.isNull(beanList)) {
                        deals.addAll(beanList);
                    }
                    refreshAdapter();
                }

                @Override
                public void onComplete() {
                    listView.completeRefresh();
                }

                @Override
                public void onFailed(ErrorReason errorReason) {
                    // Steps back the page that failed, so the next auto-load asks for the same
                    // page again. Page 1 is never decremented.
                    if (page > 1) {
                        page--;
                    }
                    T.ss(errorReason.getErrReason());
                }

            });

            // Any type other than 1 or 2 falls through to -1, which is the filter used by the
            // first tab.
            switch (dealType){
                case 1: request.incomeExpend = 0; break;
                case 2: request.incomeExpend = 1; break;
                case 0: default:
                    request.incomeExpend = -1; break;
            }

            request.page = page;
            // Fifteen records per page.
            request.pageSize = 15;

            HttpExecutor.execute(request);
        }

        @Override
        public void onRefresh() {
            // Resetting to 1 makes onSuccess clear the old records before adding the new ones.
            page = 1;
            loadDeals();
        }

        @Override
        public void onAutoLoad() {
            // Increments before the request, so the request carries the next page number.
            page++;
            loadDeals();
        }
    }


    /**
     * A state pager adapter that builds a new fragment from the matching DealTab each time getItem
     * is called. Titles come from the same list, so the tab order and the page order match.
     */
    private static class DealPagerAdapter extends FragmentStatePagerAdapter {

        private final List<DealTab> tabs;

        public DealPagerAdapter(FragmentManager fragmentManager, List<DealTab> tabs) {
            super(fragmentManager);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            DealTab tab = tabs.get(position);
            return tab.createFragment();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DealTab tab = tabs.get(position);
            return tab.getTitle();
        }
    }

    /**
     * Pairs a tab's id, which becomes the fragment's deal type, with its title.
     */
    private static class DealTab {

        private final int id;
        private final String title;

        public String getTitle() {
            return title;
        }

        public DealTab(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public ZDDealListFragment createFragment() {
            return ZDDealListFragment.newInstance(id, title);
        }
    }
}
