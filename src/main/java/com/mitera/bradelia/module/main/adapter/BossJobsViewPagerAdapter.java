/*
 * Feeds a list of BListFragment pages to a ViewPager through a state-saving fragment pager
 * adapter, and uses each fragment's keyword as its tab title. setFragments replaces the page list.
 * When pages already exist, it first removes the old fragments from the FragmentManager in one
 * transaction and runs that transaction at once, so they are gone before the new list is served.
 */
package com.mitera.bradelia.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.mitera.bradelia.module.main.fragment.boss.tab.BListFragment;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class BossJobsViewPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private List<BListFragment> fragments = new ArrayList<>();

    public BossJobsViewPagerAdapter(FragmentManager fm, List<BListFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        setFragments(fragments);
    }

    public void setFragments(List<BListFragment> fragments) {
        // On the first call, from the constructor, the list is still empty, so no transaction is
        // started.
        if (this.fragments.size() > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            try {
                // Removal is committed even after state is saved and is run immediately. Any
                // exception is printed and swallowed, and the list is still replaced below.
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fragments are copied into the adapter's own list, so later changes to the caller's
        // list are not seen here.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    public String getTitle(int index) {
        return getFragment(index).getKeyword();
    }

    public BListFragment getFragment(int index) {
        return LList.getElement(fragments, index);
    }

    @Override
    public int getCount() {
        return LList.getCount(fragments);
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are always recreated on notifyDataSetChanged
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
