/*
 * Holds the chosen filters of the companies bar in three lists and draws each tab's label from its
 * list. Setters and reset only replace the lists, so a caller must then call the matching update
 * or refresh method to redraw. setTabExpanded keeps a tab highlighted while its popup is open or
 * while it holds a choice.
 */
package com.mitera.bradelia.module.main.views;

import android.content.Context;
import android.util.AttributeSet;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.views.BaseOptionSelectionView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;

/**
 * The companies filter bar: tab 0 stage, tab 1 scale, tab 2 industry. Each tab holds its chosen
 * filters and shows the first one's name, highlighted, or the tab's own name when none is chosen.
 */
public class ComFilterView extends BaseOptionSelectionView {
    /**
     * None of the three lists is ever null: the setters turn null into an empty list and reset
     * makes fresh ones.
     */
    private ArrayList<FilterBean> stage = new ArrayList<>();
    private ArrayList<FilterBean> scale = new ArrayList<>();
    private ArrayList<FilterBean> industry = new ArrayList<>();

    public ComFilterView(Context context) {
        this(context, null);
    }

    public ComFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each tab is drawn once at construction, while all lists are empty, so each shows its own
        // name unhighlighted.
        showFirstThreeParams();
        updateStageTab();
        updateScaleTab();
        updateIndustryTab();
    }

    public ArrayList<FilterBean> getStage() {
        return stage;
    }

    /**
     * The list is stored as given, not copied, and the tab is not redrawn here.
     */
    public void setStage(ArrayList<FilterBean> stage) {
        this.stage = stage == null ? new ArrayList<FilterBean>() : stage;
    }

    public ArrayList<FilterBean> getScale() {
        return scale;
    }

    public void setScale(ArrayList<FilterBean> scale) {
        this.scale = scale == null ? new ArrayList<FilterBean>() : scale;
    }

    public ArrayList<FilterBean> getIndustry() {
        return industry;
    }

    public void setIndustry(ArrayList<FilterBean> industry) {
        this.industry = industry == null ? new ArrayList<FilterBean>() : industry;
    }

    /** Clears the three tabs' choices. */
    public void reset() {
        stage = new ArrayList<>();
        scale = new ArrayList<>();
        industry = new ArrayList<>();
        // Only the lists and the selection are cleared; the tab labels keep their text until they
        // are updated.
        selectedIndex = -1;
    }

    public void updateStageTab() {
        showTab(param0Text, stage, R.string.com_filter_stage);
    }

    public void updateScaleTab() {
        showTab(param1Text, scale, R.string.com_filter_scale);
    }

    public void updateIndustryTab() {
        showTab(param2Text, industry, R.string.com_filter_industry);
    }

    public void refreshStage() {
        updateStageTab();
    }

    public void refreshScale() {
        updateScaleTab();
    }

    public void refreshIndustry() {
        updateIndustryTab();
    }

    /** A tab's popup opened or closed: the tab is highlighted while open or while it holds a choice. */
    public void setTabExpanded(boolean expanded, int index) {
        // Any index other than 0 or 1 is treated as the industry tab.
        ArrayList<FilterBean> chosen = index == 0 ? stage : index == 1 ? scale : industry;
        updateParamHighlight(expanded || !LList.isEmpty(chosen), index);
        // Closing the selected tab's popup clears the selection, while closing any other tab
        // leaves it.
        if (!expanded && selectedIndex == index) {
            selectedIndex = -1;
        }
    }

    public void setTabSelected(boolean selected, int index) {
        setTabExpanded(selected, index);
    }

    private void showTab(MTextView tab, ArrayList<FilterBean> chosen, int nameRes) {
        FilterBean first = LList.getElement(chosen, 0);
        // An empty list, or a first filter with no name, shows the tab's own name without
        // highlight.
        if (first == null || first.name == null) {
            setParamText(tab, false, getContext().getString(nameRes));
        } else {
            // More than one choice adds a count: three chosen with the first named "Series A"
            // shows "Series A +2".
            String text = chosen.size() > 1 ? first.name + " +" + (chosen.size() - 1) : first.name;
            setParamText(tab, true, text);
        }
    }
}
