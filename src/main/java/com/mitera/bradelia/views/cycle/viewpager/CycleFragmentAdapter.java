/*
 * Serves fragments to a ViewPager by position from a list, taking the page count from a separate
 * field rather than from the list size.
 */
package com.mitera.bradelia.views.cycle.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsara.lbase.util.LList;

import java.util.List;

public class CycleFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private int count;

    @Override
    public Fragment getItem(int position) {
        return LList.getElement(fragments, position);
    }

    @Override
    public int getCount() {
        return count;
    }

    protected CycleFragmentAdapter() {
        super(null);
    }
}
