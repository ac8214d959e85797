/*
 * Adds four per-position boolean queries to FilterParamsListener, each taking an item position.
 */
package com.mitera.bradelia.module.main;

public interface PositionFilter extends FilterParamsListener {

    boolean isItemVisible(int position);

    boolean isItemEnabled(int position);

    boolean isItemSelectable(int position);

    boolean isItemExpandable(int position);
}
