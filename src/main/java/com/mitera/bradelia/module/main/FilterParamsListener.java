package com.mitera.bradelia.module.main;

/**
 * Told when a tab of a filter bar (BaseOptionSelectionView) is tapped, by the tab's index. The
 * screens implement it as PositionFilter.
 */
public interface FilterParamsListener {

    boolean isItemVisible(int position);

    boolean isItemEnabled(int position);

    boolean isItemSelectable(int position);

    boolean isItemExpandable(int position);
}
