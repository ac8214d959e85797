/*
 * Contract for one keyword group's selection: read, replace or clear the selected items, with an
 * OnCountChangeListener told the new selected count.
 */
package com.mitera.bradelia.module.main.views.filter;

import com.mitera.bradelia.module.commend.entity.FilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Group with keywords of ExpandableKeywordsView
 * 代表关键字栏目，功能有单/多选、选中数量变更的监听
 */

public interface KeywordGroup {
    interface OnCountChangeListener {
        void onCountChanged(KeywordGroup group, int selectedCount);
    }

    ArrayList<FilterBean> getSelectedItems();

    void setSelectedItems(List<FilterBean> items);

    void clearSelection();
}
