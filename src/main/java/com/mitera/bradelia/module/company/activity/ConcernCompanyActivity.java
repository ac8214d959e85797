/*
 * Hosts a two-page pager with followed companies at index 0 and followed positions at index 1,
 * under a styled tab strip, and the title follows whichever page is selected. The start page comes
 * from an int intent extra, capped at 1. A dot on the position tab is shown when the cached
 * followed-job count is positive, both at creation and on each contact-refresh broadcast. The
 * position fragment calls back through onJobListLoaded to hide the dot and zero a stored count.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mitera.bradelia.module.company.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ConcernDataCache;
import com.mitera.bradelia.module.company.fragment.ConcernCompanyFragment;
import com.mitera.bradelia.module.company.fragment.ConcernPositionFragment;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的公司、公司的职位
 */
public class ConcernCompanyActivity extends BaseActivity implements ConcernPositionFragment.ParentListener {
    private PagerSlidingTabStrip2 tabStrip;
    private ViewPager viewPager;

    /**
     * Created eagerly, but onAttachFragment replaces both fields when the FragmentManager attaches
     * restored instances, so refreshData and setParentListener reach the fragments actually on
     * screen.
     */
    private ConcernCompanyFragment companyFragment = new ConcernCompanyFragment();    //关注的公司
    private ConcernPositionFragment positionFragment = new ConcernPositionFragment();  //关注的职位
    private int startIndex;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This only ever shows the dot on the position tab. It is hidden again only by
            // onJobListLoaded.
            if (null != intent && AppConstants.receiverContactRefreshAction.equals(intent.getAction()) && hasConcernData()) {
                tabStrip.showTabPoint(getString(R.string.tab_position));
            }
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Index 0 gives the company title and 1 the position title; updateTitle ignores any
            // other index.
            updateTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_company);
        // A missing extra gives 0 and a value of 5 is capped to 1, so the pager never starts past
        // its last page.
        startIndex = getIntent().getIntExtra(AppConstants.dataInt, 0);
        if (startIndex > 1) {
            startIndex = 1;
        }
        // Runs before initViews because it only sets the title bar and needs neither tabStrip nor
        // viewPager.
        updateTitle(startIndex);
        initViews();
        setupViewPager();
        // Shows the dot from the cached count right away instead of waiting for a broadcast; the
        // tab views must already exist, so this follows setupViewPager.
        if (hasConcernData()) {
            tabStrip.showTabPoint(getString(R.string.tab_position));
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.receiverContactRefreshAction);
        // Registered only after tabStrip is set up, because onReceive dereferences it.
        ReceiverUtils.registerReceiver2(this, intentFilter, receiver);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Called for fragments recreated from saved state, which are not the instances built in
        // the field initializers.
        if (fragment instanceof ConcernCompanyFragment) {
            companyFragment = (ConcernCompanyFragment) fragment;
        } else if (fragment instanceof ConcernPositionFragment) {
            positionFragment = (ConcernPositionFragment) fragment;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the company list is refreshed on each resume; the position fragment is not touched
        // here.
        companyFragment.refreshData();
    }

    private void initViews() {
        tabStrip = findViewById(R.id.tabs);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();

        //设置Tab是自动填充满屏幕的
        tabStrip.setShouldExpand(true);
        //设置Tab的分割线是透明的
        tabStrip.setDividerColor(Color.TRANSPARENT);
        //设置Tab底部线的高度
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        //设置Tab底部线的颜色
        tabStrip.setUnderlineColor(ContextCompat.getColor(this, R.color.text_c4));
        //设置Tab标题文字的大小
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        //设置select Tab标题文字的大小
        tabStrip.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm));
        //设置Tab标题文字的颜色
        tabStrip.setTextColor(ContextCompat.getColor(this, R.color.text_c4));
        //设置select Tab标题文字的颜色
        tabStrip.setSelectedTextColor(ContextCompat.getColor(this, R.color.text_c2));
        //设置Tab Indicator的高度
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        //设置Tab Indicator的颜色
        tabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.app_green));
        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager = findViewById(R.id.viewpager);
    }


    /**
     * The parameter shadows the field of the same name; only the argument is read.
     */
    private void updateTitle(int startIndex) {
        switch (startIndex) {
            case 0:
                setTitleWithBack(getString(R.string.my_concern_conpany), true);
                break;
            case 1:
                setTitleWithBack(getString(R.string.my_concern_company_position), true);
                break;
        }
    }

    private boolean hasConcernData() {
        return ConcernDataCache.getFollowJobCount() > 0;
    }

    private void setupViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Set before the pager can create pages, so the position fragment can call onJobListLoaded
        // and isLoading on this activity.
        positionFragment.setParentListener(this);
        fragmentList.add(companyFragment);
        fragmentList.add(positionFragment);

        List<View> views = new ArrayList<>();
        // Tab views must follow the fragment order, and showTabPoint and hideTabPoint find the
        // position tab by the same tab_position string.
        views.add(createTabView(getString(R.string.tab_company)));
        views.add(createTabView(getString(R.string.tab_position)));

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, views);
        viewPager.setAdapter(tabPagerAdapter);
        // The strip is bound after the adapter is set, since the adapter also provides the tab
        // views through getTabView.
        tabStrip.setViewPager(viewPager);
        // Selected after binding, so the strip shows the start page too.
        viewPager.setCurrentItem(startIndex);
    }

    private View createTabView(String desc) {
        // Inflated with the application context and no parent, so the view carries no activity
        // theme and no parent layout params.
        View convertView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_contacts_tab_point_title2, null);
        MTextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(desc);
        return convertView;
    }


    /**
     * Hides the dot and resets the stored job count under its SP key to 0.
     */
    @Override
    public void onJobListLoaded() {
        tabStrip.hideTabPoint(getString(R.string.tab_position));
        SP.get().putInt(AppConstants.receiverGeekFollowCompanyJobCountKey, 0);
    }

    /**
     * Reports loading whenever the cached followed-job count is above 0.
     */
    @Override
    public boolean isLoading() {
        return hasConcernData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReceiverUtils.unregisterReceiver2(this, receiver);
    }

    /**
     * Keeps two parallel lists indexed by page, one of fragments and one of tab views;
     * getTabView(i) must match getItem(i), and getCount follows the fragment list.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip2.TabViewProvider {
        List<Fragment> fragmens;
        List<View> views;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<View> views) {
            super(fm);
            fragmens = fragmentList;
            this.views = views;
        }

        @Override
        public Fragment getItem(int i) {
            return fragmens.get(i);
        }

        @Override
        public int getCount() {
            return fragmens.size();
        }

        @Override
        public View getTabView(int position) {
            return views.get(position);
        }
    }
}
