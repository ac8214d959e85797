/*
 * Base for contact tab fragments that load data lazily. Resume, unhide and visibility-hint changes
 * all lead to loadDataIfVisible, which calls the subclass's loadData only when the fragment is
 * resumed, shown and visible to the user. Subclasses also supply the tab content view, refresh and
 * reselect handling, and the selected state that the pager adapters forward.
 */
package com.mitera.bradelia.module.main.fragment.contacts.base;

import android.view.View;

import com.mitera.bradelia.base.BaseFragment;

public abstract class BaseContactTabFragment extends BaseFragment {
    /**
     * Mirrors the last onHiddenChanged value for subclasses; the load check itself asks
     * isHidden().
     */
    protected boolean hidden = false;

    public abstract void refreshData();

    public abstract View getContentView();

    public abstract void onTabReselected();

    protected abstract void loadData();

    public abstract void setSelectedState(boolean selected);

    @Override
    public void onResume() {
        super.onResume();
        loadDataIfVisible();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        this.hidden = isHidden;
        if (!isHidden) {
            loadDataIfVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed; the isResumed check then skips the
        // load and onResume tries again.
        loadDataIfVisible();
    }

    /**
     * Loads data only when the fragment is resumed, not hidden and visible to the user.
     */
    protected void loadDataIfVisible() {
        if (isResumed() && !isHidden() && getUserVisibleHint()) {
            loadData();
        }
    }
}
