/*
 * Builds a two-page company detail screen: a header with logo, name and a stage/scale/industry
 * line, collapsing above a tab strip whose pager holds a company-info fragment and a hot-jobs
 * fragment. A subclass calls readIntentExtras, then initViews, which creates both fragments and
 * styles the tab strip before any data exists, then requestCompanyDetail. The pager adapter is
 * attached only after the detail response is parsed and handed to the company fragment.
 * bindBrandInfo fills the header and installs a one-shot layout listener that wires the collapse
 * animation, and dispatchTouchEvent snaps the app bar open or shut when the finger lifts. Tab
 * analytics depend on initialTab, setSwitchedByUser and the adapter's page callbacks.
 */
package com.mitera.bradelia.module.company.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.company.SpiderTaskManager;
import com.mitera.bradelia.module.company.entity.BrandAndCompanyInfoBean;
import com.mitera.bradelia.module.company.entity.BrandDetailBean;
import com.mitera.bradelia.module.company.fragment.CompanyDetailFragment;
import com.mitera.bradelia.module.company.fragment.HotHireFragment;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:公司详情
 */
public abstract class BaseCompanyDetailActivity extends BaseActivity {

    /**
     * Filled by readIntentExtras; brandId falls back to 0 when the extra is absent.
     */
    protected long brandId;
    protected String lid, sourceFrom;
    /**
     * sourceTab keeps -1 unless a subclass sets it, and is reported with the hot-jobs event;
     * initialTab is the page index shown first, 0 for company info and 1 for hot jobs.
     */
    protected int sourceTab = -1;
    protected int initialTab = 0;
    /**
     * Read by setupFragments inside initViews, so it must be assigned before initViews runs or the
     * hot-jobs fragment receives 0.
     */
    protected int fromType;

    private ViewPager viewPager;
    private PagerSlidingTabStrip2 tabStrip;

    private AppTitleView titleBar;
    private LinearLayout titleLayout;
    private HeaderHolder headerHolder;
    /**
     * Kept parallel to tabFragments: index 0 is company info and index 1 is hot jobs, and the
     * adapter takes its page count from this list.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<BaseFragment> tabFragments = new ArrayList<>();
    private MTextView companyNameView;
    private View parentView;
    private AppBarLayout appBarLayout;

    /**
     * Both titles are added here, so the adapter always reports two pages, matching the two
     * fragments added in setupFragments.
     */
    public BaseCompanyDetailActivity() {
        tabTitles.add("公司信息");
        tabTitles.add("热招职位");
    }

    public AppTitleView getTitleView() {
        return titleBar;
    }

    /**
     * Returns the intent so subclasses can read further extras; when there is none an empty Intent
     * is returned, so their getXxxExtra defaults apply instead of a null dereference.
     */
    public Intent readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            brandId = intent.getLongExtra(AppConstants.dataLong, 0);
            lid = intent.getStringExtra(AppConstants.dataString);
            sourceFrom = intent.getStringExtra("key_sf");
        } else {
            intent = new Intent();
        }
        return intent;
    }

    /**
     * Must run after setContentView so the lookups succeed, and after the intent is read, because
     * setupContent builds fragments from the current brandId, lid and fromType.
     */
    protected void initViews() {

        appBarLayout = findViewById(R.id.abl);
        titleLayout = findViewById(R.id.titleLayout);
        titleBar = findViewById(R.id.titleBar);
        titleBar.initLeftView();
        titleBar.initRightView();
        companyNameView = findViewById(R.id.tv_company_name0);
        viewPager = findViewById(R.id.view_pager_container);
        tabStrip = findViewById(R.id.tabs);
        parentView = findViewById(R.id.ll_parent);
        headerHolder = new HeaderHolder(parentView);

        setupContent();
    }

    /**
     * Loads the brand detail, stores it in companyInfo, then binds the header, runs the subclass
     * hook and attaches the pager, in that order.
     */
    protected void requestCompanyDetail() {
        showProgressDialog("加载中");
        String url = ApiUrls.geekBrandDetailUrl;
        Params params = new Params();
        params.put("brandId", brandId + "");
        // lid is sent only when non-empty, while sf is put even when sourceFrom is null.
        if (!LText.empty(lid)) {
            params.put("lid", lid + "");
        }
        params.put("sf", sourceFrom);
        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject resp) throws JSONException, AutoLoginException {
                // A null response yields a null result, which onComplete passes to
                // Request.isSuccess.
                if (resp == null) return null;

                ApiResult result = Request.parseApiResult(resp);
                if (result.isNotError()) {
                    // The response is parsed twice: parser fills the bean's main fields, and a
                    // Gson pass supplies the list fields copied below; the merged bean goes into
                    // result slot 0, where onComplete reads it.
                    BrandAndCompanyInfoBean infoBean = new BrandAndCompanyInfoBean();
                    infoBean.parser(resp);

                    Gson gson = new Gson();

                    BrandAndCompanyInfoBean infoBean2 = gson.fromJson(resp.toString(), BrandAndCompanyInfoBean.class);
                    infoBean.addressList = infoBean2.addressList;
                    infoBean.relateList = infoBean2.relateList;
                    infoBean.reportList = infoBean2.reportList;
                    infoBean.spiderList = infoBean2.spiderList;
                    infoBean.addressDetailList = infoBean2.addressDetailList;
                    result.add(0, infoBean);
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                // A failed request or a missing bean closes the screen, since there is nothing to
                // show.
                if (!Request.isSuccess(result)) {
                    finish();
                } else {
                    companyInfo = (BrandAndCompanyInfoBean) result.get(0);

                    if (companyInfo == null) {
                        finish();
                    } else {
                        // Order matters: the fragment receives the bean before setupViewPager
                        // attaches it, and trackDefaultTab inside setupViewPager reads
                        // companyInfo, which must already be set.
                        bindBrandInfo();

                        onCompanyInfoLoaded(companyInfo);
                        companyFragment.setBrandAndCompanyInfo(companyInfo);
                        setupViewPager();
                        SpiderTaskManager.getInstance().requestSpiderTasks();
                    }
                }
            }
        });
    }

    /**
     * Fills the header from the brand info and chooses between two collapse animations, a title
     * fade for tourists needing the guide and a moving, shrinking name for everyone else.
     */
    private void bindBrandInfo() {
        if (companyInfo != null && companyInfo.brandDetailBean != null) {
            BrandInfoBean brandInfoBean = companyInfo.brandDetailBean.brandInfoBean;
            String brandName = brandInfoBean.brandName;
            titleBar.setTitle(brandName);
            companyNameView.setText(brandName);
            ViewUtils.loadAvatar(headerHolder.logoView, 0, brandInfoBean.brandLogo);
            headerHolder.nameView.setText(brandName);

            String stageName = brandInfoBean.stageName;
            String scaleName = brandInfoBean.brandScaleName;
            String industry = brandInfoBean.industryName;
            // Empty parts are skipped and the rest joined with " · "; for example stage "A", empty
            // scale and industry "IT" give "A · IT", and all empty gives "".
            List<String> infoList = new ArrayList<>();
            if (!TextUtils.isEmpty(stageName)) {
                infoList.add(stageName);
            }
            if (!TextUtils.isEmpty(scaleName)) {
                infoList.add(scaleName);
            }
            if (!TextUtils.isEmpty(industry)) {
                infoList.add(industry);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < infoList.size(); i++) {
                sb.append(infoList.get(i));
                if (i < infoList.size() - 1) {
                    sb.append(" · ");
                }
            }
            headerHolder.infoView.setText(sb.toString());


            if (TouristStatusManager.getInstance().shouldShowGuide()) {
                appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so the measurements below are taken once,
                        // after the first layout, when heights and window positions are known.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            appBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        final TextView titleText = titleBar.findViewById(R.id.tv_title);
                        titleText.setVisibility(View.INVISIBLE);

                        int topViewHeight = parentView.getHeight();

                        // 顶部渐变的透明度比例
                        final float alphaRatio = 1f / topViewHeight;

                        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                int slideOffset = Math.abs(verticalOffset);

                                // Visibility is reset on every offset change because the title was
                                // hidden when the listener was wired.
                                titleText.setVisibility(View.VISIBLE);
                                titleText.setAlpha(slideOffset * alphaRatio);
                            }
                        });
                    }
                });
            } else {
                appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            appBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        // The visible frame's top is the status bar height, later subtracted
                        // because getLocationInWindow counts from the window top, above the status
                        // bar.
                        final Rect outRect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                        final int statusBarHeight = outRect.top;

                        final TextView titleText = titleBar.findViewById(R.id.tv_title);
                        titleText.setVisibility(View.INVISIBLE);

                        final int[] titleTextLocation = new int[2];
                        titleText.getLocationInWindow(titleTextLocation);

                        final MTextView nameText = headerHolder.nameView;
                        final int[] nameTextLocation = new int[2];
                        nameText.getLocationInWindow(nameTextLocation);

                        final int topViewHeight = parentView.getHeight();

                        // 顶部公司名字和title的大小渐变比例
                        float minSize = titleText.getTextSize();
                        final float maxSize = nameText.getTextSize();
                        // Text shrinks by this many pixels per scrolled pixel; with a 60px name, a
                        // 40px title and a 400px header the ratio is 0.05, so an offset of -200
                        // gives 60 - 10 = 50px.
                        final float textRatio = Math.abs(maxSize - minSize) * 1f / topViewHeight;
                        // 顶部公司名字左右改变的比例
                        final float translationX = Math.abs(titleTextLocation[0] - nameTextLocation[0]) * 1f / topViewHeight;
                        // 顶部公司名字上下改变的比例
                        final float translationY = Math.abs(titleTextLocation[1] - nameTextLocation[1]) * 1f / topViewHeight;
                        // 顶部渐变的透明度比例
                        final float alphaRatio = 1f / topViewHeight;

                        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                int slideOffset = Math.abs(verticalOffset);

                                //偏移量为总高度时，company渐变为白色背景的中央title
                                //偏移量不为总高度时，大的company居中
                                if (topViewHeight - slideOffset == 0) {
                                    companyFragment.checkLowestVisible();
                                    nameText.setVisibility(View.INVISIBLE);
                                    companyNameView.setVisibility(View.GONE);
                                    titleText.setVisibility(View.VISIBLE);
                                } else if (verticalOffset == 0) {
                                    nameText.setVisibility(View.VISIBLE);
                                    companyNameView.setVisibility(View.GONE);
                                    titleText.setVisibility(View.INVISIBLE);
                                } else {
                                    nameText.setVisibility(View.INVISIBLE);
                                    companyNameView.setVisibility(View.VISIBLE);
                                    titleText.setVisibility(View.INVISIBLE);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) companyNameView.getLayoutParams();
                                    // leftMargin grows with slideOffset while topMargin shrinks,
                                    // because verticalOffset is negative while collapsing.
                                    params.leftMargin = (int) (nameTextLocation[0] + slideOffset * translationX);
                                    params.topMargin = (int) (nameTextLocation[1] + verticalOffset * translationY - statusBarHeight);
                                    companyNameView.setLayoutParams(params);
                                }

                                // 1.处理字体大小渐变效果
                                companyNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize + verticalOffset * textRatio);

                                // 2.处理顶部是否可以慢慢消失
                                parentView.setAlpha(1 - slideOffset * alphaRatio);
                            }
                        });
                    }
                });
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            titleLayout.getLocationInWindow(titleLocation);
            int titleY = titleLayout.getHeight() + titleLocation[1];

            parentView.getLocationInWindow(parentLocation);
            int topY = parentView.getHeight() + parentLocation[1];
            int leaveY = topY - titleY;
            if (leaveY < parentView.getHeight() / 2) {
                appBarLayout.setExpanded(false);
            } else {
                appBarLayout.setExpanded(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reused on every touch-up rather than allocated per event.
     */
    private final int[] titleLocation = new int[2];
    private final int[] parentLocation = new int[2];

    /**
     * Null until the detail request succeeds; bindBrandInfo and the tracking methods depend on it.
     */
    private BrandAndCompanyInfoBean companyInfo;
    private CompanyDetailFragment companyFragment;

    /**
     * Subclass hook, called after the header is bound and before the company fragment receives the
     * bean.
     */
    protected void onCompanyInfoLoaded(BrandAndCompanyInfoBean companyInfo) {

    }

    private void setupContent() {
        setupFragments();
        setupTabStrip();
    }

    /**
     * The company fragment receives only lid, while the hot-jobs fragment gets brandId, lid,
     * fromType, a reference to this activity and a callback that renames the second tab.
     */
    private void setupFragments() {
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.dataString, lid);
        companyFragment = CompanyDetailFragment.newInstance(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putLong(AppConstants.dataLong, brandId);
        bundle2.putString(AppConstants.dataString, lid);
        bundle2.putInt(AppConstants.dataFrom, fromType);
        HotHireFragment hotHireFragment = HotHireFragment.newInstance(bundle2);
        hotHireFragment.setDetailActivity(this);
        hotHireFragment.addFilterGroup(new HotHireFragment.TitleCallback() {
            @Override
            public void setTitle(String newTitle) {
                updateSecondTabTitle(newTitle);
            }
        });

        tabFragments.add(companyFragment);
        tabFragments.add(hotHireFragment);
    }

    /**
     * Child 1 of the strip's container is the hot-jobs tab; before the strip has two children the
     * rename is skipped.
     */
    private void updateSecondTabTitle(String newTitle) {
        LinearLayout container = tabStrip.getTabContainer();
        if (container.getChildCount() >= 2) {
            TextView textView = (TextView) container.getChildAt(1);
            textView.setText(newTitle);
        }
    }

    /**
     * Only visual setup; tabs are created later, when setupViewPager calls setViewPager.
     */
    private void setupTabStrip() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight(Scale.dip2px(getApplicationContext(), 1));
        tabStrip.setUnderlineColor(Color.parseColor("#ebebeb"));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, dm));
        tabStrip.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, dm));
        tabStrip.setTextColor(Color.parseColor("#c3c3c3"));
        tabStrip.setSelectedTextColor(Color.parseColor("#797979"));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3F, dm));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.app_green));
        int indicatorPadding = Scale.dip2px(this, 18);
        tabStrip.setIndicatorPadding(0, 0, indicatorPadding, 0);
        tabStrip.setIndicatorRightOffset(indicatorPadding);
    }

    /**
     * An offscreen limit of 2 keeps both pages alive. The adapter is registered as page listener
     * after setCurrentItem, so the initial page raises no selection callback; tab 0 is tracked
     * here and tab 1 through setSwitchedByUser.
     */
    private void setupViewPager() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(Scale.dip2px(this, 4));
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(initialTab);
        tabStrip.setOnPageChangeListener(pagerAdapter);

        if (initialTab == 0)
            trackDefaultTab();
    }

    /**
     * Sends p2 "1" for the company-info tab; any exception, such as a null link in the brand
     * chain, is swallowed.
     */
    private void trackDefaultTab() {
        try {
            String brandId = String.valueOf(companyInfo.brandDetailBean.brandInfoBean.brandId);
            Analytics.create()
                    .setAction("detail-brand-switch")
                    .addParam("p", brandId)
                    .addParam("p2", "1")
                    .addParam("p4", lid)
                    .send();
        } catch (Exception e) {

        }
    }

    /**
     * Sends p2 "2" for the hot-jobs tab, with p3 "1" or "0" from switchedByUser as it stands at
     * send time.
     */
    private void trackSwitchTab() {
        try {
            String brandId = String.valueOf(companyInfo.brandDetailBean.brandInfoBean.brandId);
            Analytics.create()
                    .setAction("detail-brand-switch")
                    .addParam("p", brandId)
                    .addParam("p2", "2")
                    .addParam("p3", switchedByUser ? "1" : "0")
                    .addParam("p4", lid)
                    .send();
        } catch (Exception e) {

        }
    }

    /**
     * Read by trackSwitchTab; false until setSwitchedByUser is called.
     */
    private boolean switchedByUser = false;

    /**
     * Stores the flag for later switch events and, when the screen opened on hot jobs, sends that
     * tab's event immediately, since no page-selected callback covers the initial page.
     */
    public void setSwitchedByUser(boolean switchedByUser) {
        this.switchedByUser = switchedByUser;
        if (initialTab == 1)
            trackSwitchTab();
    }

    /**
     * Used only to hold the header's three views, looked up under parentView.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView logoView;
        private MTextView nameView;
        private MTextView infoView;

        HeaderHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_logo);
            nameView = itemView.findViewById(R.id.tv_company_name);
            infoView = itemView.findViewById(R.id.tv_company_info);
        }
    }

    /**
     * Acts as both the pager adapter and the page-change listener; it shares the activity's title
     * and fragment lists rather than copying them.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private List<String> titles;
        private List<BaseFragment> fragments;

        TabPagerAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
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

        /**
         * Reselecting company info sends the default-tab event; hot jobs also reports sourceTab
         * before the switch event.
         */
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                trackDefaultTab();
            } else if (position == 1) {
                EventTracker.reportWithParam("F4g_company_jobs", "n", sourceTab + "");
                trackSwitchTab();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
