/*
 * Hosts the contacts screen: a notice icon with an unread badge, a group chat entry, and a
 * ViewPager whose tab fragments come from the subclass. onViewCreated binds the views and click
 * listeners, shows the badge, runs initViews and then setupViewPager, and registers a receiver
 * that refreshes the badge; onDestroy unregisters it. selectTab stores the wanted page and
 * interact sub tab, so a choice made before the pager exists is applied when setupViewPager runs.
 * Each page change sends an analytics event recording whether page 1 had unread interaction
 * counts.
 */
package com.mitera.bradelia.module.main.fragment.contacts.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.announce.acticity.NoticeActivity;
import com.mitera.bradelia.module.group.activity.MainGroupActivity;
import com.mitera.bradelia.module.main.fragment.contacts.InteractFragment;
import com.mitera.bradelia.module.main.fragment.contacts.adapter.ContactsFragmentPagerAdapter;
import com.mitera.bradelia.module.main.fragment.manager.ServerInteractCache;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.PagerSlidingTabStrip3;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerInteractBean;

public abstract class BaseContactFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    protected PagerSlidingTabStrip3 tabStrip;
    protected ImageView noticeIcon;
    protected MTextView noticeCount;
    /**
     * Survives until the pager exists, so an earlier selectTab call still takes effect.
     */
    private int selectedTab = 0;
    /**
     * Sub tab handed to every InteractFragment tab, defaulting to 1.
     */
    private int interactTab = 1;
    private List<BaseContactTabFragment> tabFragments;

    /**
     * Each contact refresh broadcast recomputes the notice badge from ContactManager.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNoticeCount();
        }
    };

    /**
     * Selects the page (clamped to 0 or 1) and passes the sub tab, clamped to 0..2, to the interact fragments.
     */
    public void selectTab(int index, int tab) {
        // Worked example: selectTab(5, -3) gives page 1 and sub tab 0, and selectTab(0, 7) gives
        // page 0 and sub tab 2.
        selectedTab = index <= 0 ? 0 : 1;
        interactTab = tab > 2 ? 2 : tab;
        interactTab = interactTab > 0 ? interactTab : 0;
        // Before the view is built the pager and fragment list are null, so only the fields are
        // stored here and setupViewPager applies them later.
        if (viewPager != null) {
            viewPager.setCurrentItem(selectedTab);
        }
        if (tabFragments != null) {
            // Every InteractFragment among the tabs gets the sub tab, whichever page is selected.
            for (BaseContactTabFragment fragment : tabFragments) {
                if (fragment instanceof InteractFragment) {
                    ((InteractFragment) fragment).setTabPosition(interactTab);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabStrip = (PagerSlidingTabStrip3) view.findViewById(R.id.contact_tab_root);
        viewPager = (ViewPager) view.findViewById(R.id.contact_vp_root);
        noticeIcon = (ImageView) view.findViewById(R.id.iv_notice);
        noticeCount = (MTextView) view.findViewById(R.id.tv_notice_count);
        ImageView groupChatIcon = (ImageView) view.findViewById(R.id.iv_group_chat);

        noticeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(AppConstants.dataFrom, 2);
                NoticeActivity.launch(activity, bundle);
            }
        });
        groupChatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainGroupActivity.registerHomeKeyReceiver(activity);
            }
        });

        // This runs after noticeCount is found, because updateNoticeCount uses that view directly.
        updateNoticeCount();

        // Subclass setup in initViews runs before createTabFragments is called from
        // setupViewPager.
        initViews(view);
        setupViewPager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.receiverContactRefreshAction);
        // Registered on the activity and removed in onDestroy.
        activity.registerReceiver(refreshReceiver, intentFilter);
        groupChatIcon.setVisibility(SwitchManager.isFlag29Enabled() ? View.VISIBLE :View.GONE);
    }

    private void updateNoticeCount() {
        int unreadCount = ContactManager.getInstance().totalNoticeUnread();
        // A count of zero or below hides the badge; otherwise ImageUtils.formatCount turns the
        // count into the badge text.
        if (unreadCount <= 0) {
            noticeCount.setVisibility(View.GONE);
        } else {
            noticeCount.setVisibility(View.VISIBLE);
            noticeCount.setText(ImageUtils.formatCount(unreadCount));
        }
    }

    private void setupViewPager() {
        tabFragments = createTabFragments();
        ContactsFragmentPagerAdapter adapter = new ContactsFragmentPagerAdapter(getChildFragmentManager(), tabFragments);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the number of tabs, so the pager keeps every tab fragment
        // alive while the user switches pages.
        viewPager.setOffscreenPageLimit(tabFragments.size());
        tabStrip.setViewPager(viewPager);
        tabStrip.setDoubleTabListener(adapter);
        // The page listener is set through the tab strip, and onPageSelected below is reached that
        // way.
        tabStrip.setOnPageChangeListener(this);
        // Applies any page and sub tab requested before the pager existed, now that the tab list
        // is available.
        selectTab(selectedTab, interactTab);
    }

    @Deprecated
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Deprecated
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only page 1 can report interest; every other page sends p as 0.
        boolean interest = false;
        if (position == 1) {
            ServerInteractBean interestBean = ServerInteractCache.getInstance().getInterested();
            ServerInteractBean viewedMeBean = ServerInteractCache.getInstance().getViewedMe();
            ServerInteractBean newGeekBean = ServerInteractCache.getInstance().getNewGeek();
            // Any of the three cached beans with a positive noneReadCount sets p to 1; a null bean
            // counts as nothing unread.
            if ((interestBean != null && interestBean.noneReadCount > 0)
                    || (viewedMeBean != null && viewedMeBean.noneReadCount > 0)
                    || (newGeekBean != null && newGeekBean.noneReadCount > 0)) {
                interest = true;
            }
        }
        Analytics.create().setAction("f2-switch").addParam("p", String.valueOf(interest ? 1 : 0)).send();
    }

    public void onTabReselected() {
        int currentPos = 0;
        if (viewPager != null) {
            currentPos = viewPager.getCurrentItem();
        }
        // On page 0 a reselect goes to that page's fragment, while on any other page it only moves
        // the pager back to page 0.
        if (currentPos == 0) {
            BaseContactTabFragment tabFragment = LList.getElement(tabFragments, currentPos);
            if (tabFragment != null) {
                tabFragment.onTabReselected();
            }
        } else {
            selectedTab = 0;
            // viewPager is not null here, since currentPos can only be non-zero after being read
            // from it.
            viewPager.setCurrentItem(selectedTab);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(refreshReceiver);
    }

    /**
     * Called from onViewCreated after the shared views are bound and before the tab fragments are
     * created.
     */
    protected abstract void initViews(View view);

    /**
     * The returned list backs the pager adapter and its size sets the offscreen limit, so it must
     * not be null; its first entry is page 0.
     */
    protected abstract List<BaseContactTabFragment> createTabFragments();
}
