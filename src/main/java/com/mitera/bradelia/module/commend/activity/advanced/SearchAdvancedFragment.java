/*
 * Shows two tabs, search by condition and search by position, in a ViewPager under a tab strip,
 * and starts a search from its button. The button combines the activity's trimmed input and source
 * tag with an AdvancedSearchBean built from whichever tab is visible. It then records the keyword
 * in the history and opens SearchAdvancedResultActivity with request code 1. The result returns to
 * the hosting SearchAdvancedActivity, which passes it here, and from here it goes on to the
 * condition tab. The host must be SearchAdvancedActivity, since onClick casts getActivity() to it.
 */
package com.mitera.bradelia.module.commend.activity.advanced;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.AdvancedSearchBean;
import com.mitera.bradelia.module.commend.fragment.AdvancedSearchByConditionFragment;
import com.mitera.bradelia.module.commend.fragment.AdvancedSearchByPositionFragment;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

public class SearchAdvancedFragment extends BaseFragment implements View.OnClickListener {
    private PagerSlidingTabStrip2 tabStrip;

    private ViewPager viewPager;

    private AdvancedSearchByConditionFragment conditionFragment;

    private AdvancedSearchByPositionFragment positionFragment;

    /**
     * The arguments must hold the dataEntity value that initPages copies to the condition tab,
     * because getArguments() is read there without a null check.
     */
    public static SearchAdvancedFragment newInstance(Bundle arg) {
        SearchAdvancedFragment fragment = new SearchAdvancedFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_advanced_test, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabs(view);
        initPages();
    }

    /**
     * Sizes are given in dp and converted to whole pixels by truncation: at a density of 2.0, 14,
     * 16 and 2 dp become 28, 32 and 4 px. An underline height of 0 dp converts to 0 px.
     */
    private void initTabs(View view) {
        tabStrip = (PagerSlidingTabStrip2) view.findViewById(R.id.tabs);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(ContextCompat.getColor(getContext(), R.color.app_divider));
        tabStrip.setDividerPadding(Scale.dip2px(getContext(), 10f));
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, dm));
        tabStrip.setUnderlineColor(ContextCompat.getColor(getContext(), R.color.text_c4));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, dm));
        tabStrip.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, dm));
        tabStrip.setTextColor(ContextCompat.getColor(getContext(), R.color.text_c4));
        tabStrip.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.text_c2));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, dm));
        tabStrip.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.app_green));
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        view.findViewById(R.id.btn_search).setOnClickListener(this);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Both calls are made on every page change, whichever tab was selected.
            @Override
            public void onPageSelected(int position) {
                conditionFragment.refreshIfHidden();
                positionFragment.resetSelection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Both fields are cleared and refilled from the child fragment manager. After recreation they
     * then point at the tab instances the state pager adapter restored, rather than at new copies
     * the pager would never show. A reused instance keeps its own arguments; args2 and args3 reach
     * only newly created tabs.
     */
    private void initPages() {
        Bundle args2 = new Bundle();
        args2.putSerializable(AppConstants.dataEntity, getArguments().getSerializable(AppConstants.dataEntity));
        args2.putString(AppConstants.dataTitle, getString(R.string.search_by_condition));
        conditionFragment = null;
        positionFragment = null;
        List<Fragment> existing = getChildFragmentManager().getFragments();
        if (existing != null) {
            for (Fragment f : existing) {
                if (f instanceof AdvancedSearchByConditionFragment) {
                    conditionFragment = (AdvancedSearchByConditionFragment) f;
                } else if (f instanceof AdvancedSearchByPositionFragment) {
                    positionFragment = (AdvancedSearchByPositionFragment) f;
                }
            }
        }
        if (conditionFragment == null) {
            conditionFragment = AdvancedSearchByConditionFragment.newInstance(args2);
        }
        Bundle args3 = new Bundle();
        args3.putString(AppConstants.dataTitle, getString(R.string.search_by_position));
        if (positionFragment == null) {
            positionFragment = AdvancedSearchByPositionFragment.newInstance(args3);
        }
        // List order fixes tab order: index 0 is the condition tab and index 1 the position tab.
        List<BaseFragment> pages = new ArrayList<>(2);
        pages.add(conditionFragment);
        pages.add(positionFragment);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pages));
        // setViewPager comes after setAdapter so the strip is given a pager that already has its
        // pages.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                AdvancedSearchBean searchBean = null;
                SearchAdvancedActivity activity = (SearchAdvancedActivity) getActivity();
                String keyword = activity.getInputText();
                // The condition tab needs a keyword or at least one chosen position; the position
                // tab needs a keyword or a selected job. If the check fails, a message is shown
                // and nothing is launched. If neither tab reports itself visible, no check runs
                // and an empty bean is used.
                if (conditionFragment.isUserVisible()) {
                    searchBean = conditionFragment.getSearchBean();
                    if ((searchBean == null || searchBean.positionList.isEmpty()) && TextUtils.isEmpty(keyword)) {
                        T.ss("请输入关键词或选择一个职位类型");
                        return;
                    }
                } else if (positionFragment.isUserVisible()) {
                    searchBean = AdvancedSearchByPositionFragment.toSearchBean(positionFragment.getSelectedJob());
                    if (searchBean == null && TextUtils.isEmpty(keyword)) {
                        T.ss("请输入关键词或选择一个职位");
                        return;
                    }
                }

                if (searchBean == null) {
                    searchBean = new AdvancedSearchBean();
                }

                Intent intentToResult = new Intent(getActivity(), SearchAdvancedResultActivity.class);
                // Earlier keyword entries are dropped, so the list holds at most the current
                // keyword. A typed "java" gives one PQuery("q", "java") plus matching dataQuery
                // and dataPrefix extras; an empty keyword leaves the list empty.
                searchBean.companyNames.clear();
                if (!TextUtils.isEmpty(keyword)) {
                    String searchSource = activity.getSearchSource();
                    AdvancedSearchBean.PQuery temp = new AdvancedSearchBean.PQuery(searchSource, keyword);
                    searchBean.companyNames.add(temp);
                    intentToResult.putExtra(AppConstants.dataQuery, keyword);
                    intentToResult.putExtra(AppConstants.dataPrefix, searchSource);
                    activity.addHistory(keyword);
                }
                intentToResult.putExtra(AppConstants.dataEntity, searchBean);
                intentToResult.putExtra(AppConstants.dataFrom, 1);
                // Request code 1 is what SearchAdvancedActivity.onActivityResult checks before
                // copying the returned keyword into the field.
                ActivityNavigator.startActivityForResult(getActivity(), intentToResult, 1);
                break;
        }
    }

    /**
     * Only the condition tab receives results; the position tab does not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (conditionFragment != null) {
            conditionFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * getItem returns the prebuilt page instances instead of creating them, so the fields above
     * and the pager share the same objects. Each page's title comes from the dataTitle argument
     * set when that page was created.
     */
    private static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> pages;

        TabPagerAdapter(FragmentManager fm, List<BaseFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getArguments().getString(AppConstants.dataTitle);
        }

        @Override
        public Fragment getItem(int i) {
            return LList.getElement(pages, i);
        }

        @Override
        public int getCount() {
            return LList.getCount(pages);
        }
    }
}
