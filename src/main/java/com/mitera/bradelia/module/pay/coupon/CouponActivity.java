/*
 * Shows two coupon tabs: the current coupons and the coupon record. The tab to open first comes
 * from the intent's integer extra, which defaults to the first tab. onCreate runs initViews before
 * setupViewPager because setupViewPager uses the viewPager and tabStrip fields that initViews
 * sets. Both fragments are built up front and held by a FragmentPagerAdapter, which doubles as the
 * strip's page change listener.
 */
package com.mitera.bradelia.module.pay.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.mitera.bradelia.views.cycle.viewpager.MViewPager;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {
    private MViewPager viewPager;
    private PagerSlidingTabStrip2 tabStrip;
    private int initialTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built. The value is used directly as the page index, so 0
        // opens the current-coupons tab and 1 opens the record tab.
        initialTab = this.getIntent().getIntExtra(AppConstants.dataInt, 0);
        setContentView(R.layout.activity_coupon);
        setTitleWithBack("优惠券", true);
        initViews();
        setupViewPager();
    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip2) findViewById(R.id.tabs);
        styleTabs();

        viewPager = (MViewPager) findViewById(R.id.view_pager);
    }

    private void setupViewPager() {
        List<String> tabNames = new ArrayList<>();
        tabNames.add("现有优惠券");
        tabNames.add("优惠券记录");

        // The fragments must stay in the same order and count as tabNames, because getCount is
        // taken from the titles alone.
        List<BaseFragment> tabFragments = new ArrayList<>();
        tabFragments.add(CouponAvailableFragment.newInstance(null));
        tabFragments.add(CouponRecordFragment.newInstance(null));

        CouponPagerAdapter adapter = new CouponPagerAdapter(getSupportFragmentManager(), tabNames, tabFragments);

        viewPager.setAdapter(adapter);
        // A limit of 3 exceeds the two pages, so once both fragments are created they stay
        // attached and are not reloaded when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(Scale.dip2px(this, 2));
        // Selects the starting page before the tab strip is bound to the pager.
        viewPager.setCurrentItem(initialTab);

        // The adapter's listener callbacks are all empty, so registering it has no effect on
        // paging.
        tabStrip.setOnPageChangeListener(adapter);
        tabStrip.setViewPager(viewPager);
    }

    private void styleTabs() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(0);
        // 高度设为0，不显示分割线
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tabStrip.setUnderlineColor(Color.parseColor("#cccccc"));
        // The dip values are converted to pixels with the display density. For example, 14 dip
        // becomes 28 px at a density of 2.0.
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabStrip.setTextColor(Color.parseColor("#c3c3c3"));
        tabStrip.setSelectedTextColor(Color.parseColor("#797979"));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.app_green));
    }

    /**
     * Serves the prebuilt fragments by position rather than creating them in getItem.
     */
    private static class CouponPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private List<BaseFragment> fragments;
        private List<String> titles;

        public CouponPagerAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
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
            return LList.getCount(titles);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
