/*
 * Pager adapter that serves a caller-given list of fragments by position. The count comes from
 * LList.getCount, and getItem returns null when that count is zero or less.
 */
package com.mitera.bradelia.module.tutorial.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class TutorialVpAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public TutorialVpAdapter(final FragmentManager fm, final List<Fragment> fragments) {
        super(fm);
        // The caller's list is kept as given, not copied, so later changes to it show through the
        // pager.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        if (LList.getCount(fragments) <= 0) return null;
        Fragment item = fragments.get(i);
        return null == item ? null : item;
    }

    @Override
    public int getCount() {
        return LList.getCount(fragments);
    }
}
