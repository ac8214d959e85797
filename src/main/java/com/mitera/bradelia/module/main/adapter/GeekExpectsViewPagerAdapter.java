/*
 * Feeds a list of GListFragment pages to a ViewPager through FragmentPagerAdapter, and uses each
 * fragment's keyword as its tab title. setFragments replaces the page list. When pages already
 * exist, it first removes the old fragments from the FragmentManager in one transaction and runs
 * that transaction at once, so they are gone before the new list is served.
 */
package com.mitera.bradelia.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.mitera.bradelia.module.main.fragment.geek.tab.GListFragment;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class GeekExpectsViewPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<GListFragment> fragments = new ArrayList<>();

    public GeekExpectsViewPagerAdapter(FragmentManager fm, List<GListFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        setFragments(fragments);
    }

    public void setFragments(List<GListFragment> fragments) {
        // Skipped on the first call from the constructor, while the list is still empty.
        if (this.fragments.size() > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            try {
                // Failures are printed and swallowed, and the new fragments are copied in below
                // either way.
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    public String getTitle(int index) {
        // getItem returns an element of the GListFragment list, which is why the cast holds.
        return ((GListFragment) getItem(index)).getKeyword();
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
        return LList.getElement(fragments, position);
    }
}
