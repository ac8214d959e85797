/*
 * Feeds a FragmentStatePagerAdapter with a list of real fragments plus optional DynamicFragment
 * load-more pages before or after them. setSlide must run before setFragments, which throws
 * otherwise, and it decides which extra pages are added; as written, only the end page can be
 * enabled.
 */
package com.mitera.bradelia.views.cycle.dynamic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mitera.bradelia.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DynamicPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Boxed so that null means setSlide has not been called yet; setFragments checks for this.
     */
    private Boolean loadMoreAtStart;
    private Boolean loadMoreAtEnd;

    public DynamicPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * Always turns the start page off; slideTop alone decides whether an end page is added.
     */
    public void setSlide(boolean slideTop) {
        loadMoreAtStart = false;
        loadMoreAtEnd = slideTop;
    }

    public void setFragments(List<BaseFragment> fragmentList) {

        if (loadMoreAtStart == null || loadMoreAtEnd == null) {
            throw new NullPointerException("需要先调用setSlide");
        }

        // An empty list returns early and keeps the pages from the previous call.
        if (fragmentList.isEmpty()) {
            return;
        }

        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        fragments.addAll(fragmentList);// 先添加真实的Fragment

        if (loadMoreAtStart) {// 然后添加用于加载的Fragment
            // Inserting at index 0 shifts every real page by one, so pager positions no longer
            // match indexes in fragmentList.
            fragments.add(0, DynamicFragment.newInstance(true));
        }

        if (loadMoreAtEnd) {// 然后添加用于加载的Fragment
            fragments.add(DynamicFragment.newInstance(false));
        }

    }


    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1, which includes any load-more pages.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


}
