/*
 * Routes visibility changes through a two-level tree of interaction fragments, so that only a
 * fragment the user can see reloads its content. A parent keeps its children in childFragments,
 * and attachChildren points each child back at that parent. Both links must be set before
 * setUserVisibleHint fires, or the routing below takes the wrong branch. Most tab-related
 * overrides here are empty defaults, and subclasses supply refreshContent.
 */
package com.mitera.bradelia.module.main.fragment.contacts;

import android.view.View;

import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactNotifyTabFragment;

import java.util.List;

/**
 * 互动基类
 */
public abstract class BaseInteractFragment extends BaseContactNotifyTabFragment {

    public List<BaseInteractFragment> childFragments;
    public BaseInteractFragment parentFragment;

    public void setChildFragments(List<BaseInteractFragment> childFragments) {
        this.childFragments = childFragments;
    }

    /**
     * Only sets each child's back link; the parent's own list still has to be given through
     * setChildFragments. A null list is ignored.
     */
    public void attachChildren(BaseInteractFragment fragment, List<BaseInteractFragment> children) {
        if (children == null) return;
        for (BaseInteractFragment child : children) {
            child.parentFragment = fragment;
        }
    }

    public void setTabPosition(int position) {
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    public int getTabCount() {
        return 0;
    }

    @Override
    public void setSelectedState(boolean selectedState) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void refreshData() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onTabReselected() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming hidden triggers nothing, so the three branches below run only when the fragment
        // becomes visible.
        if (!isVisibleToUser) {
            return;
        }
        //自己是顶层节点，通知子级开始做事
        if (parentFragment == null && childFragments != null) {
            // A top node refreshes only children whose own hint is already visible, so a child on
            // an unselected tab waits for its own hint.
            for (BaseInteractFragment fragment : childFragments) {
                if (fragment.getUserVisibleHint()) {
                    fragment.refreshContent();
                }
            }
        } else if (parentFragment != null && childFragments == null) {
        //自己是最底层节点，通知自己开始做事, 如果父级不可见就不做事
            if (parentFragment.getUserVisibleHint() && parentFragment.isResumed()){
                refreshContent();
            }
        } else {
            // Reached when a fragment has both links or neither; it then refreshes itself
            // unconditionally.
            refreshContent();
        }
    }

    public abstract void refreshContent();

    @Override
    public String getTabTitle() {
        return null;
    }

}
