/*
 * Supplies views for a grouped grid: type count, columns and per-position creation.
 */
package com.mitera.bradelia.views;

import android.view.View;
import android.view.ViewGroup;

public interface GroupViewProvider {
    int getViewTypeCount();

    int getColumnCount();

    View createView(ViewGroup parent, int position);
}
