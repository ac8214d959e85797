/*
 * Hosts three search-result pages (position, brand, name) in a ViewPager with a styled tab strip,
 * and keeps the search parameters they share. A search call stores the parameters, moves the pager
 * to the page for the search type and forwards the call to that page's fragment. Picking a tab
 * works the other way: the page is mapped back to a type and search is rerun with the stored
 * parameters. The switchingPage flag stops these two paths from feeding each other. An event bus
 * is registered in onCreate and unregistered in releaseResources, and its results can flag the
 * position page for reload.
 */
package com.mitera.bradelia.module.commend.activity.search.geek.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.module.commend.CommendEventBus;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class GeekSearchResultFragment extends BaseFragment implements CommendEventBus.ResultCallback {
    /**
     * Created and registered in onCreate; its results come back to this fragment's onResult.
     */
    private CommendEventBus eventBus;

    private ViewPager viewPager;
    private SearchPositionFragment positionFragment;
    private SearchBrandFragment brandFragment;
    private SearchNameFragment nameFragment;

    /**
     * The three pages in tab order: index 0 position, 1 brand, 2 name. It is also the adapter's
     * backing list, so this order fixes both page order and title order.
     */
    private List<SearchBaseFragment> fragments;

    /**
     * Parameters of the last search. A tab change reruns the search with the same source, prefix,
     * query and level, and only the type changes.
     */
    private String source;
    private String prefix;
    private int searchType;
    private String query;
    private LevelBean level;
    /**
     * True only while search is moving the pager, so onPageSelected skips its own search for a
     * selection that search already handles.
     */
    private boolean switchingPage;

    public static GeekSearchResultFragment newInstance(Bundle bundle) {
        GeekSearchResultFragment fragment = new GeekSearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists, so onResult may run before initView has created the
        // page fragments.
        eventBus = new CommendEventBus(activity);
        eventBus.registerResultReceiver().setResultCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        PagerSlidingTabStrip2 tabs = (PagerSlidingTabStrip2) rootView.findViewById(R.id.tabs);
        // Sizes below are converted from dp using the screen density; for example, 14dp at density
        // 2.0 gives 28px, and the 0dp calls give 0.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabs.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm));
        tabs.setTextColor(Color.parseColor("#d4f0ee"));
        tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
        // Tab padding and indicator offset take 28 as it is, without the dp conversion used for
        // the other sizes.
        tabs.setTabPaddingLeftRight(28);
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        tabs.setIndicatorBottomOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabs.setIndicatorLeftRightOffset(28);
        tabs.setIndicatorColor(Color.parseColor("#80ffffff"));

        // Pages are built with null arguments each time the view is created, and they replace the
        // references to any earlier ones.
        positionFragment = SearchPositionFragment.newInstance(null);
        brandFragment = SearchBrandFragment.newInstance(null);
        nameFragment = SearchNameFragment.newInstance(null);

        fragments = new ArrayList<>(3);
        fragments.add(positionFragment);
        fragments.add(brandFragment);
        fragments.add(nameFragment);

        SearchPagerAdapter adapter = new SearchPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive, so each page's list and filter
        // state survive tab switches.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

        tabs.setOnPageChangeListener(pageChangeListener);
        tabs.setViewPager(viewPager);
    }

    /**
     * Unlike search, this leaves switchingPage false, so any page selection it causes reruns
     * search for that page with the stored parameters.
     */
    public void switchPage(int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * 0 until the first search or page selection, and 3 after resetSearch.
     */
    public int getSearchType() {
        return searchType;
    }

    /**
     * Parameters are stored before the page switch because onPageSelected reads them back. Type 2
     * goes to page 1, type 4 to page 2, and any other type to page 0. That switch does not rerun
     * the search through onPageSelected, and the given type is kept.
     */
    public void search(String source, String prefix, int searchType, String query, LevelBean level) {
        this.source = source;
        this.prefix = prefix;
        this.searchType = searchType;
        this.query = query;
        this.level = level;
        switchingPage = true;
        switch (searchType) {
            // Type 3 and any unmapped value land on the position page.
            default:
                viewPager.setCurrentItem(0);
                // Page fragments stay null until initView runs.
                if (positionFragment != null) {
                    positionFragment.search(source, prefix, searchType, query, level);
                }
                break;
            case 2:
                viewPager.setCurrentItem(1);
                if (brandFragment != null) {
                    brandFragment.search(source, prefix, searchType, query, level);
                }
                break;
            case 4:
                viewPager.setCurrentItem(2);
                if (nameFragment != null) {
                    nameFragment.search(source, prefix, searchType, query, level);
                }
                break;
        }
        // Cleared after the branch so that later page changes by the user trigger searches again.
        switchingPage = false;
    }

    @Override
    public void onResult(int code, String data) {
        // Only code 4 is acted on; data is ignored, and every other code does nothing.
        boolean emptyRefresh = code == 4;
        if (emptyRefresh) {
            if (positionFragment != null) {
                positionFragment.markPendingRequest();
            }
        }
    }

    /**
     * Falls back to type 3 with an empty query and no level, while source and prefix stay for the
     * next search. Each page then clears its own state.
     */
    public void resetSearch() {
        searchType = 3;
        query = "";
        level = null;
        if (!LList.isNull(fragments)) {
            for (SearchBaseFragment fragment : fragments) {
                if (fragment != null) {
                    fragment.clearResults();
                }
            }
        }
    }

    /**
     * Asks every page instead of stopping at the first hit, so all open popups close. Returns true
     * if any of them did.
     */
    public boolean dismissFilterPopups() {
        boolean dismissed = false;
        if (!LList.isNull(fragments)) {
            for (SearchBaseFragment fragment : fragments) {
                if (fragment != null && fragment.dismissFilterPopup()) {
                    dismissed = true;
                }
            }
        }
        return dismissed;
    }

    @Override
    public void releaseResources() {
        resetSearch();
        if (eventBus != null) {
            eventBus.unregisterResultReceiver();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Popups close on every selection before the switchingPage check, including selections
            // caused by search.
            if (!LList.isNull(fragments)) {
                for (SearchBaseFragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.dismissFilterPopup();
                    }
                }
            }
            if (switchingPage) {
                return;
            }
            // Inverse of search's mapping: page 2 gives type 4, page 1 gives type 2, and page 0 or
            // any other gives type 3. For example, swiping to the brand tab searches the stored
            // query with type 2.
            switch (position) {
                case 2:
                    searchType = 4;
                    break;
                case 1:
                    searchType = 2;
                    break;
                case 0:
                default:
                    searchType = 3;
                    break;
            }
            // search sets switchingPage, so the setCurrentItem it makes for the page already
            // selected cannot recurse into this listener's search.
            search(source, prefix, searchType, query, level);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private static class SearchPagerAdapter extends FragmentStatePagerAdapter {

        private List<SearchBaseFragment> fragments;
        private List<String> titles;

        SearchPagerAdapter(FragmentManager fm, List<SearchBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
            initTitles();
        }

        /**
         * Titles are fixed and listed in the same order as the fragments list.
         */
        private void initTitles() {
            titles = new ArrayList<String>(3);
            titles.add("相关职位");
            titles.add("相关公司");
            titles.add("相关Boss");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return LList.getElement(titles, position);
        }

        @Override
        public Fragment getItem(int position) {
            return LList.getElement(fragments, position);
        }

        @Override
        public int getCount() {
            return LList.getCount(fragments);
        }
    }
}
