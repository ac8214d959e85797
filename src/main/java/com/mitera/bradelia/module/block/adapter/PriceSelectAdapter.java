/*
 * Pages the upgrade screen's price cards, one fragment per page, in the order of the given list. A
 * null list gives no pages.
 */
package com.mitera.bradelia.module.block.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mitera.bradelia.module.block.fragment.PrivilegePriceFragment;

import java.util.List;

/**
 * Pages of the upgrade screen: one price card each.
 */
public class PriceSelectAdapter extends FragmentPagerAdapter {
    private final List<PrivilegePriceFragment> fragments;

    public PriceSelectAdapter(FragmentManager fm, List<PrivilegePriceFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so the position is always inside the
        // list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
