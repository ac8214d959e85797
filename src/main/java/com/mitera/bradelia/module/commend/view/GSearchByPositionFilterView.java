/*
 * Keeps the geek's chosen company filters and requirement filters in two lists, and shows each as
 * a tab label with a count of chosen sub-options. setCom and setExp only store a list and don't
 * redraw, so callers follow them with refreshCom or refreshExp. reset empties both lists, redraws
 * both labels and clears the selected tab. Once the layout is inflated, any tab past the first two
 * is hidden.
 */
package com.mitera.bradelia.module.commend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.views.BaseOptionSelectionView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;

/**
 * Filter bar of a geek's job search: tab 0 picks companies, tab 1 the requirements
 * (experience, degree, salary).
 */
public class GSearchByPositionFilterView extends BaseOptionSelectionView {
    /**
     * This is never null: setCom swaps a null for an empty list, which label relies on when it
     * iterates.
     */
    private ArrayList<FilterBean> selectedCom = new ArrayList<>();
    private ArrayList<FilterBean> selectedExp = new ArrayList<>();

    public GSearchByPositionFilterView(Context context) {
        this(context, null);
    }

    public GSearchByPositionFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSearchByPositionFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewInflated(View view) {
        // Only the two tabs this search has are shown.
        int childCount = filterContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = filterContainer.getChildAt(index);
            // Children 0 and 1 stay visible and every later child is GONE, so the hidden tabs take
            // no space.
            if (child != null) child.setVisibility(index > 1 ? GONE : VISIBLE);
        }
    }

    /**
     * Clears both selections and shows the plain labels.
     */
    public void reset() {
        selectedCom = new ArrayList<>();
        selectedExp = new ArrayList<>();
        refreshCom();
        refreshExp();
        // -1 means no tab is selected.
        setSelectedIndex(-1);
    }

    public ArrayList<FilterBean> getCom() {
        return selectedCom;
    }

    public void setCom(ArrayList<FilterBean> com) {
        // The caller's list is kept by reference, not copied, so later changes to it appear at the
        // next refreshCom.
        selectedCom = com != null ? com : new ArrayList<FilterBean>();
    }

    public ArrayList<FilterBean> getExp() {
        return selectedExp;
    }

    public void setExp(ArrayList<FilterBean> exp) {
        selectedExp = exp != null ? exp : new ArrayList<FilterBean>();
    }

    public void refreshCom() {
        setParamText(param0Text, false, label("公司", selectedCom));
    }

    public void refreshExp() {
        setParamText(param1Text, false, label("要求", selectedExp));
    }

    /**
     * Highlights or clears one tab, as its popup opens or closes.
     */
    public void setTabSelected(boolean selected, int index) {
        updateParamHighlight(selected, index);
        // On close, the selected index is cleared only if this tab holds it, so closing one tab's
        // popup leaves another tab's selection alone.
        if (!selected && getSelectedIndex() == index) {
            setSelectedIndex(-1);
        }
    }

    /**
     * The label with the number of chosen options, "(...)" above 9.
     */
    private static String label(String name, ArrayList<FilterBean> selected) {
        int count = 0;
        for (FilterBean filterBean : selected) {
            // Sub-options are counted, not filters: two filters with 3 and 4 chosen sub-options
            // give 7.
            count += LList.getCount(filterBean.subFilterConfigModel);
        }
        if (count == 0) return name;
        // A count of 7 gives 要求(7), a count of 12 gives 要求(...), and a count of 0 leaves the bare
        // name.
        return name + (count > 9 ? "(...)" : "(" + count + ")");
    }
}
