/*
 * Supplies the contact tab fragments to a ViewPager and lets PagerSlidingTabStrip3 draw each tab
 * from the fragment's own content view. Pages and tab-strip callbacks all look up positions
 * through LList in the one list given to the constructor, so a position always refers to the same
 * fragment. Selection changes and double taps on a tab are forwarded to that tab's fragment.
 */
package com.mitera.bradelia.module.main.fragment.contacts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactTabFragment;
import com.mitera.bradelia.views.PagerSlidingTabStrip3;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class ContactsFragmentPagerAdapter<T extends BaseContactTabFragment>
        extends FragmentPagerAdapter
        implements PagerSlidingTabStrip3.TabViewProvider, PagerSlidingTabStrip3.OnDoubleTabListener {
    /**
     * The constructor stores the caller's list as given, so the pager and tab strip see the same
     * fragment instances.
     */
    private List<T> tabFragments;

    public ContactsFragmentPagerAdapter(FragmentManager fm, List<T> tabFragments) {
        super(fm);
        this.tabFragments = tabFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return LList.getElement(tabFragments, position);
    }

    @Override
    public int getCount() {
        return LList.getCount(tabFragments);
    }

    @Override
    public View getTabView(int position) {
        BaseContactTabFragment baseContactTabFragment = LList.getElement(tabFragments, position);
        // A position with no fragment yields no tab view instead of a call on null.
        return baseContactTabFragment != null ? baseContactTabFragment.getContentView() : null;
    }

    @Override
    public void setTabSelected(int position, boolean selected) {
        BaseContactTabFragment baseContactTabFragment = LList.getElement(tabFragments, position);
        // The tab strip's selection state is pushed into the fragment, which decides how its tab
        // view reflects it.
        if (baseContactTabFragment != null) baseContactTabFragment.setSelectedState(selected);
    }

    @Override
    public void onTabDoubleClick(View tabItemView, int position) {
        BaseContactTabFragment baseContactTabFragment = LList.getElement(tabFragments, position);
        // Double tapping a tab makes that tab's fragment reload its data.
        if (baseContactTabFragment != null) baseContactTabFragment.refreshData();
    }
}
