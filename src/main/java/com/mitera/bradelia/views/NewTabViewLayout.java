/*
 * Tab strip above a ViewPager, both inflated from one layout, with a red-dot badge on each tab.
 * Callers add title and fragment pairs with addTab, then call setupAdapter once a FragmentManager
 * is available; it installs the pager adapter and builds one tab view per title in the order they
 * were added. Tapping a tab moves the pager to that page, and each page change restyles the tabs
 * so the current one is bold and differently colored. updateTabVisibility shows red dots only on
 * the tabs at the given indexes.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.fragment.contacts.adapter.ContactsNotifyFragmentPagerAdapter;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public class NewTabViewLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinearLayout tabContainer;

    private List<Fragment> fragments;
    private List<String> titles;

    public NewTabViewLayout(Context context) {
        this(context, null);
    }

    public NewTabViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTabViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_new_tab_layout, this, true);
        tabContainer = view.findViewById(R.id.ll_tab);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    public void setCurrentItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Titles and fragments are kept as two parallel lists, with index i of each forming one tab.
     * Both lists are created on first use.
     */
    public void addTab(String name, Fragment fragment) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
        if (titles == null) {
            titles = new ArrayList<>();
        }
        titles.add(name);
    }

    public void setupAdapter(FragmentManager fragmentManager) {
        if (fragments != null && titles != null) {
            // The adapter and tab views are built only once. Tabs added after the first successful
            // setupAdapter get no tab view and reach no adapter.
            if (viewPager.getAdapter() == null) {
                // Setting the limit to the number of fragments keeps every page retained instead
                // of destroyed when it goes off screen.
                viewPager.setOffscreenPageLimit(LList.getCount(fragments));
                viewPager.setAdapter(new ContactsNotifyFragmentPagerAdapter(fragmentManager, fragments));
                for (final String title : titles) {
                    createTabView(title);
                }
            }
            // Runs on every call, so a repeat call only re-applies the selected and unselected
            // styles.
            refreshTabStyles();
        }
    }

    public void updateTabVisibility(List<Integer> indexes) {
        int total = tabContainer.getChildCount();
        // Runs whenever there are tabs, however many indexes are passed.
        if (total > 0) {
            for (int i = 0; i < total; i++) {
                Object tag = tabContainer.getChildAt(i).getTag();
                if (tag instanceof TabHolder) {
                    TabHolder holder = (TabHolder) tag;
                    // All dots are cleared first, so the indexes passed in replace the visible set
                    // rather than adding to it; an empty list hides every dot.
                    holder.redDot.setVisibility(INVISIBLE);
                }
            }
            for (Integer index : indexes) {
                // Indexes at or past the number of tabs are ignored.
                if (index < total) {
                    View view = tabContainer.getChildAt(index);
                    Object tag = view.getTag();
                    if (tag instanceof TabHolder) {
                        TabHolder holder = (TabHolder) tag;
                        holder.redDot.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    private void createTabView(String title) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_new_tab, this, false);
        final TabHolder holder = new TabHolder(itemView);
        // The index is taken before the view is added, so the nth tab created moves to page n, as
        // long as tabContainer holds only tabs created here.
        final int index = tabContainer.getChildCount();
        holder.nameView.setText(title);
        itemView.setTag(holder);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        tabContainer.addView(itemView);
    }

    private void refreshTabStyles() {
        int total = tabContainer.getChildCount();
        for (int i = 0; i < total; i++) {
            Object tag = tabContainer.getChildAt(i).getTag();
            // Example: with current item 1, tab 1 gets the text_c2 color in bold and every other
            // tab gets text_c4 in normal style.
            boolean select = i == viewPager.getCurrentItem();
            if (tag instanceof TabHolder) {
                TabHolder holder = (TabHolder) tag;
                holder.nameView.setTextColor(select ? ContextCompat.getColor(getContext(), R
                        .color.text_c2) : ContextCompat.getColor(getContext(), R.color
                        .text_c4));
                holder.nameView.setTypeface(select ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface
                        .defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This is the only page callback in use; the scroll callbacks are left empty.
     */
    @Override
    public void onPageSelected(int position) {
        refreshTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private static class TabHolder {
        MTextView nameView;
        ImageView redDot;

        private TabHolder(View view) {
            this.nameView = view.findViewById(R.id.tv_name);
            this.redDot = view.findViewById(R.id.iv_red);
        }
    }
}
