/*
 * Abstract data source for ThreeLevelListView: subclasses report counts, items and row views for
 * three nested levels, and each deeper call receives the positions selected above it. The list
 * view registers itself through attachListView when it is given the adapter. refreshListView then
 * asks it to clamp stale selections and reload all three lists; before that registration the call
 * does nothing.
 */
package com.mitera.bradelia.views.threelevel;

import android.view.View;
import android.view.ViewGroup;

public abstract class ThreeLevelAdapter {

    private ThreeLevelListView listView;

    void attachListView(ThreeLevelListView listView) {
        this.listView = listView;
    }

    public void refreshListView() {
        if (listView != null)
            listView.notifyAdaptersChanged();
    }


    public abstract int getFirstLevelCount();

    public abstract int getSecondLevelCount(int fistLevelPosition);

    public abstract int getThirdLevelCount(int fistLevelPosition, int secondLevelPosition);

    public abstract Object getFirstLevelItem(int fistLevelPosition);

    public abstract Object getSecondLevelItem(int fistLevelPosition, int secondLevelPosition);

    public abstract Object getThirdLevelItem(int fistLevelPosition, int secondLevelPosition, int thirdLevelPosition);

    public abstract View getFirstLevelView(int fistLevelPosition, View convertView, ViewGroup parent);

    public abstract View getSecondLevelView(int fistLevelPosition, int secondLevelPosition, View convertView, ViewGroup parent);

    public abstract View getThirdLevelView(int fistLevelPosition, int secondLevelPosition, int thirdLevelPosition, View convertView, ViewGroup parent);
}
