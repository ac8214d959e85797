/*
 * Recommend-list filter bar that keeps a sort type and a list of selected FilterBeans, and writes
 * labels into the inherited param0Text and param1Text views. The state setters do not touch the
 * labels. Callers change state first and then call setSortLabel or updateFilterLabel to redraw the
 * text.
 */
package com.mitera.bradelia.module.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.views.BaseOptionSelectionView;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;

public class BossRecommendListFilterView extends BaseOptionSelectionView implements View.OnClickListener {

    private ImageView newChannelView;

    /**
     * Stays 0 until initViews or setSortType runs; only 1 and 2 have labels.
     */
    private int sortType;

    private ArrayList<FilterBean> selectedFilterBeans = new ArrayList<>();

    public BossRecommendListFilterView(Context context) {
        this(context, null);
    }

    public BossRecommendListFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BossRecommendListFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewInflated(View rootView) {
        newChannelView = rootView.findViewById(R.id.iv_new_channel);
        showFirstThreeParams();
    }

    public void initViews() {
        // Resets state only; the labels keep their old text until they are refreshed.
        sortType = 1;
        selectedFilterBeans.clear();
    }

    public void setSortLabel(int sortType) {
        // Uses the argument, not the field; any value other than 1 or 2 leaves the label
        // unchanged.
        if (sortType == 1) {
            setParamText(param0Text, false, "推荐");
        } else if (sortType == 2) {
            setParamText(param0Text, false, "最新");
        }
    }

    public void updateFilterLabel() {
        if (LList.isEmpty(selectedFilterBeans)) {
            setParamText(param1Text, false, "要求");
        } else {
            // Counts the sub-filters across all selected beans. For example, 3 and 8 give 11,
            // shown as "要求(...)", while 3 and 4 give "要求(7)".
            int filterCount = 0;
            for (FilterBean param : selectedFilterBeans) {
                filterCount += LList.getCount(param.subFilterConfigModel);
            }

            if (filterCount > 0) {
                String filterText;
                if (filterCount > 9) {
                    filterText = "要求(...)";
                } else {
                    filterText = "要求(" + filterCount + ")";
                }

                setParamText(param1Text, false, filterText);
            } else {
                setParamText(param1Text, false, "要求");
            }
        }
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public ArrayList<FilterBean> getSelectedFilterBean() {
        return selectedFilterBeans;
    }

    public void setSelectedFilterBean(ArrayList<FilterBean> selectedFilterBeans) {
        // Stores the caller's list itself, so later changes to that list, or to the one
        // getSelectedFilterBean returns, show up here.
        this.selectedFilterBeans = selectedFilterBeans;
    }
}
