package com.mitera.bradelia.module.main.bar;

import android.view.ViewGroup;

import com.mitera.bradelia.module.main.entity.BarItem;

/** Makes the view for a dynamic bar row; null leaves the row out. */
public interface BarItemFactory {
    BarItemView<BarItem> create(BarItem item, ViewGroup parent);
}
