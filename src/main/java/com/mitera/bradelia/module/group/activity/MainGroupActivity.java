/*
 * Shows the group area as a two-tab pager, with discoverable groups on the first tab and joined
 * groups on the second. `startAtTab` puts the starting tab into the intent, and `onCreate` reads
 * it before any view is built. `onCreate` then finds the views, styles the tab strip, fills the
 * pager with that tab selected, and registers a receiver on the application context. Any code can
 * call `notifyPendingJoinGroupChanged`; each live tab fragment that implements the auto-loading
 * listener then reloads through `onAutoLoad`. The title bar's add button opens a popup with a
 * create-group entry, shown only to certificated card holders, and an edit-card entry gated by the
 * privacy popup.
 */
package com.mitera.bradelia.module.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.group.chat2.GroupPrivacyHelper;
import com.mitera.bradelia.module.group.fragment.GroupDiscoverFragment;
import com.mitera.bradelia.module.group.fragment.GroupJoinFragment;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

public class MainGroupActivity extends BaseActivity {
    private ViewPager viewPager;
    private PagerSlidingTabStrip2 tabStrip;
    /**
     * The action is prefixed with the package name, and the same constant is used for the
     * receiver's filter and for the broadcast sent in notifyPendingJoinGroupChanged, so the two
     * always match.
     */
    public static final String PENDING_JOIN_GROUP_CHANGE_ACTION = AppConfig.packageName + "PENDING_JOIN_GROUP_CHANGE_ACTION";
    /**
     * Set from the intent extra in onCreate and consumed once by initViewPager's setCurrentItem;
     * it is 0 when the extra is absent.
     */
    private int initialTab;
    /**
     * Stays null until initViewPager runs, which is why the receiver checks it. The pager adapter
     * holds this same list and overwrites its entries with restored fragments.
     */
    private List<BaseFragment> fragments;

    private BroadcastReceiver groupChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both checks are needed: the filter only admits this action, but fragments may still
            // be null if a broadcast arrives before initViewPager.
            if (PENDING_JOIN_GROUP_CHANGE_ACTION.equals(intent.getAction()) && fragments != null) {
                for (BaseFragment baseFragment : fragments) {
                    // Only fragments that implement the auto-loading listener are refreshed; the
                    // others are skipped silently.
                    if (baseFragment instanceof SwipeRefreshListView.OnAutoLoadingListener) {
                        ((SwipeRefreshListView.OnAutoLoadingListener) baseFragment).onAutoLoad();
                    }
                }
            }
        }
    };

    /**
     * Opens the first tab, index 0, which is "发现群".
     */
    public static void start(Context context) {
        startAtTab(context, 0);
    }

    /**
     * Only starts this activity, on its first tab; it registers no receiver.
     */
    public static void registerHomeKeyReceiver(Context context) {
        start(context);
    }

    /**
     * The tab index travels under AppConstants.dataInt; for example, startAtTab(ctx, 1) lands on
     * "已加入", the second title added in initViewPager.
     */
    public static void startAtTab(Context context, int tab) {
        Intent intent = new Intent(context, MainGroupActivity.class);
        intent.putExtra(AppConstants.dataInt, tab);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are set up, because initViewPager uses it at the end of the same
        // onCreate.
        initialTab = getIntent().getIntExtra(AppConstants.dataInt, 0);
        setContentView(R.layout.activity_main_group);
        // The order matters: initViews looks up viewPager and tabStrip, and the next two calls
        // would hit null fields if they ran first.
        initViews();
        initTabStrip();
        initViewPager();
        registerGroupChangeReceiver();
        // Asked for on every creation, with 0L and no callback, unlike the edit-card path, which
        // continues only in onDone.
        GroupPrivacyHelper.showPrivacyPopup(this, 0L, null);
    }

    private void registerGroupChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PENDING_JOIN_GROUP_CHANGE_ACTION);
        // The sender in notifyPendingJoinGroupChanged also goes through App.get(), so a static
        // call with no activity reference reaches this receiver while the activity is alive.
        App.get().registerReceiver(groupChangeReceiver, intentFilter);
    }

    /**
     * The broadcast has no effect when no instance of this activity has registered its receiver.
     */
    public static void notifyPendingJoinGroupChanged() {
        Intent intent = new Intent(PENDING_JOIN_GROUP_CHANGE_ACTION);
        App.get().sendBroadcast(intent);
    }

    private void initViews() {
        final AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle("群");
        titleView.showBackButton();
        titleView.setActionButton(R.mipmap.ic_action_add_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the whole title view, so its drop-down offset in
                // showContactSettingsPopup is based on the title view's height.
                showContactSettingsPopup(titleView);
                Analytics.create().setAction("group-ground-plus").save();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip2) findViewById(R.id.tabs);
    }

    private void initTabStrip() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.app_divider));
        // The 0.5dp value is converted to pixels and truncated by the int cast. At density 1.5 it
        // becomes 0.75, then 0 px; at density 2 it becomes 1 px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                dm));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.app_divider));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                dm));
        // Selected and unselected tabs both use 14dp, so only the text colour marks the current
        // tab.
        tabStrip.setSelectedTabTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        tabStrip.setTextColor(getResources().getColor(R.color.text_c6_light));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.text_c6));
        // The indicator height is 0, so no underline indicator is drawn under the selected tab.
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
    }

    private void initViewPager() {
        List<String> titles = new ArrayList<>();
        titles.add("发现群");
        titles.add("已加入");

        // The order must match titles: index 0 is discover and index 1 is joined, which startAtTab
        // relies on.
        fragments = new ArrayList<>();
        fragments.add(GroupDiscoverFragment.newInstance(null));
        fragments.add(GroupJoinFragment.newInstance(null));

        viewPager.setAdapter(new GroupPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // With only two pages, a limit of 2 keeps both fragments attached, so the receiver's
        // onAutoLoad reaches both of them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(Scale.dip2px(this, 2));
        // Set before tabStrip.setViewPager so the strip starts on the same page. ViewPager clamps
        // an out-of-range tab to the valid range 0..1.
        viewPager.setCurrentItem(initialTab);
        tabStrip.setViewPager(viewPager);
    }

    // 群设置弹出窗口
    private void showContactSettingsPopup(View parent) {
        // Inflated without a parent, so the popup's size comes only from the explicit measure
        // below.
        View popupLayout = LayoutInflater.from(this).inflate(R.layout.view_popup_group_contact_settings, null);
        popupLayout.measure(0, 0);
        final LinearLayout createGroupChatLayout = (LinearLayout) popupLayout.findViewById(R.id.ll_create_group_chat);
        LinearLayout editChatUserCard = (LinearLayout) popupLayout.findViewById(R.id.ll_edit_group_chat_card);
        final GroupUserCardBean cardBean = GroupCardStore.getInstance().getGroupUserCard();
        // A missing card is treated as not certificated, which hides the create-group row.
        boolean isCertificated = cardBean != null && cardBean.isCertificate();
        createGroupChatLayout.setVisibility(isCertificated ? View.VISIBLE : View.GONE);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The popup is measured again after the visibility change, because hiding the create row
        // shrinks the content height that the PopupWindow is sized from.
        popupLayout.measure(spec, spec);
        // The final true makes the popup focusable, so it takes key events such as back while it
        // is shown.
        final PopupWindow popupWindow = new PopupWindow(popupLayout, popupLayout.getMeasuredWidth(),
                popupLayout.getMeasuredHeight(), true);
        // An empty ColorDrawable gives a transparent background. On older platform versions, a
        // PopupWindow needs a background to be dismissed by outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        createGroupChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.create().setAction("group-ground-create").save();
                // The popup is dismissed before navigating, so it is not left attached to this
                // activity's window.
                popupWindow.dismiss();
                Intent intent = new Intent(MainGroupActivity.this, CreateGroupActivity.class);
                ActivityNavigator.startActivity(MainGroupActivity.this, intent);
            }
        });
        editChatUserCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Opening the card editor and logging the event wait for the privacy popup's
                // onDone callback.
                GroupPrivacyHelper.showPrivacyPopup(MainGroupActivity.this, 0L,
                        new GroupPrivacyHelper.OnDoneCallback() {
                            @Override
                            public void onDone() {
                                EditGroupChatUserCardActivity.start(MainGroupActivity.this);
                                Analytics.create().setAction("group-modify-card").addParam("p2", "2").save();
                            }
                        });

            }
        });
        // The overload that takes a gravity exists only from KitKat. It aligns the popup to the
        // end edge and lifts it by a third of the anchor's height; a 150px title gives a y offset
        // of -50.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(parent, 0, -parent.getHeight() / 3, Gravity.END);
        } else {
            popupWindow.showAsDropDown(parent);
        }
    }

    private static class GroupPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<BaseFragment> fragments;

        GroupPagerAdapter(FragmentManager fragmentManager, List<String> titles, List<BaseFragment> fragments) {
            super(fragmentManager);
            this.titles = titles;
            // The list is stored by reference, not copied, so the instantiateItem writes below
            // change the activity's fragments field as well.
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
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the manager hands back the existing fragment, so the list tracks it.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // Writing back by position requires titles and fragments to have the same length and
            // order.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from titles, not fragments, so the two lists must stay the same
            // size.
            return LList.getCount(titles);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // registered on the application context, so it must be unregistered there
        App.get().unregisterReceiver(groupChangeReceiver);
    }
}
