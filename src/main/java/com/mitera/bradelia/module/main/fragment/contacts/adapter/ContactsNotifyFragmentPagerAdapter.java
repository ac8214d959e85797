/*
 * Supplies the contact tab fragments to a ViewPager for PagerSlidingTabStrip2, which draws each
 * tab from the fragment's content view. Because it extends FragmentStatePagerAdapter, pages away
 * from the current one may be destroyed with their state saved. Double taps reported through the
 * PagerSlidingTabStrip3 listener reload the tapped fragment's data.
 */
package com.mitera.bradelia.module.main.fragment.contacts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactTabFragment;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.mitera.bradelia.views.PagerSlidingTabStrip3;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class ContactsNotifyFragmentPagerAdapter<T extends BaseContactTabFragment>
        extends FragmentStatePagerAdapter
        implements PagerSlidingTabStrip2.TabViewProvider, PagerSlidingTabStrip3.OnDoubleTabListener {
    private List<T> tabFragments;

    public ContactsNotifyFragmentPagerAdapter(FragmentManager fm, List<T> tabFragments) {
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
        // A position with no fragment gives a null tab view.
        return baseContactTabFragment != null ? baseContactTabFragment.getContentView() : null;
    }

    @Override
    public void onTabDoubleClick(View tabItemView, int position) {
        BaseContactTabFragment baseContactTabFragment = LList.getElement(tabFragments, position);
        // Positions without a fragment are ignored, so a double tap there does nothing.
        if (baseContactTabFragment != null) baseContactTabFragment.refreshData();
    }
}
