/*
 * Range filter adapter that feeds a SearchGroup into ListSourceAdapter and forwards range and year
 * selections unchanged to the RangeListener given at construction. updateGroup replaces the data
 * source and then calls onDataChanged.
 */
package com.mitera.bradelia.module.commend.adapter;

import com.mitera.bradelia.module.commend.interfaces.CommendViewSource;
import com.mitera.bradelia.module.commend.interfaces.RangeListener;
import com.mitera.bradelia.module.commend.interfaces.SearchGroup;

/**
 * 区间类筛选Adapter
 */

public class RangeSourceAdapter extends ListSourceAdapter implements RangeListener {
    private final RangeListener listener;

    public RangeSourceAdapter(CommendViewSource source, SearchGroup searchGroup, RangeListener listener) {
        super(source);
        this.listener = listener;

        setDataSource(searchGroup);
    }

    public void updateGroup(SearchGroup searchGroup) {
        setDataSource(searchGroup);
        onDataChanged();
    }

    @Override
    public void onRangeSelected(String min, String max) {
        listener.onRangeSelected(min, max);
    }

    @Override
    public void onYearSelected(int year) {
        listener.onYearSelected(year);
    }
}
