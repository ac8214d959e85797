/*
 * Shows a filter popup anchored to a view, holding one single-group filter: funding stage, company
 * scale or industry. An integer type picks the filter, and the factory methods fix it as 1, 2 or
 * 3. Callers set the preselected items and the listener after creation. createContentView reads
 * the items for the chosen type when it builds the view. On confirm, the chosen list goes to the
 * listener and the popup dismisses itself.
 */
package com.mitera.bradelia.views;

import android.app.Activity;
import android.view.View;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;
import com.mitera.bradelia.module.main.views.filter.BaseSingleGroupFilterView;
import com.mitera.bradelia.module.main.views.filter.geekf4.IndustryFilterView;
import com.mitera.bradelia.module.main.views.filter.geekf4.ScaleFilterView;
import com.mitera.bradelia.module.main.views.filter.geekf4.StageFilterView;

import java.util.ArrayList;

public class FilterViewBuilder extends BaseFilterPopup {

    /**
     * 1 is stage, 2 is scale and 3 is industry; any other value makes createContentView return
     * null.
     */
    private final int filterType;

    private ArrayList<FilterBean> stageItems;   //融资阶段
    private ArrayList<FilterBean> scaleItems;   //企业规模
    private ArrayList<FilterBean> industryItems;//所属行业

    private FilterListener filterListener;

    public void setStageItems(ArrayList<FilterBean> stageItems) {
        this.stageItems = stageItems;
    }

    public void setScaleItems(ArrayList<FilterBean> scaleItems) {
        this.scaleItems = scaleItems;
    }

    public void setIndustryItems(ArrayList<FilterBean> industryItems) {
        this.industryItems = industryItems;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public FilterViewBuilder(Activity activity, View anchorView, int filterType, int popAnimStyle) {
        super(activity, anchorView, popAnimStyle);
        this.filterType = filterType;
    }

    /**
     * The two-argument factories pass 0 as the popup animation style.
     */
    public static FilterViewBuilder createStageFilter(Activity activity, View anchorView) {
        return createStageFilter(activity, anchorView, 0);
    }

    public static FilterViewBuilder createStageFilter(Activity activity, View anchorView, int popAnimStyle) {
        return new FilterViewBuilder(activity, anchorView, 1, popAnimStyle);
    }

    public static FilterViewBuilder createScaleFilter(Activity activity, View anchorView) {
        return createScaleFilter(activity, anchorView, 0);
    }

    public static FilterViewBuilder createScaleFilter(Activity activity, View anchorView, int popAnimStyle) {
        return new FilterViewBuilder(activity, anchorView, 2, popAnimStyle);
    }

    public static FilterViewBuilder createIndustryFilter(Activity activity, View anchorView) {
        return createIndustryFilter(activity, anchorView, 0);
    }

    public static FilterViewBuilder createIndustryFilter(Activity activity, View anchorView, int popAnimStyle) {
        return new FilterViewBuilder(activity, anchorView, 3, popAnimStyle);
    }

    /**
     * Showing is never blocked, whatever items have or have not been set.
     */
    @Override
    protected boolean canShow() {
        return true;
    }

    @Override
    protected View createContentView() {
        // Only the items list for the chosen type is handed to the view and the other two are
        // ignored; a setter called after this view is built does not reach it.
        BaseSingleGroupFilterView filterView = null;
        switch (filterType) {
            case 1:
                StageFilterView stageView = new StageFilterView(hostActivity);
                stageView.setSelectedItems(stageItems);
                stageView.setConfirmListener(new BaseFilterRuleView.OnConfirmListener() {
                    @Override
                    public void onConfirm(ArrayList<FilterBean> list) {
                        // The listener is read at confirm time, so it may be set any time before
                        // the user confirms; without one the selection is dropped, but the popup
                        // still closes.
                        if (filterListener != null) {
                            filterListener.onFiltersLoaded(list);
                        }
                        FilterViewBuilder.this.dismiss();
                    }
                });
                filterView = stageView;
                break;
            case 2:
                ScaleFilterView scaleView = new ScaleFilterView(hostActivity);
                scaleView.setSelectedItems(scaleItems);
                scaleView.setConfirmListener(new BaseFilterRuleView.OnConfirmListener() {
                    @Override
                    public void onConfirm(ArrayList<FilterBean> list) {
                        if (filterListener != null) {
                            filterListener.onFiltersLoaded(list);
                        }
                        FilterViewBuilder.this.dismiss();
                    }
                });
                filterView = scaleView;
                break;
            case 3:
                IndustryFilterView industryView = new IndustryFilterView(hostActivity);
                industryView.setSelectedItems(industryItems);
                industryView.setConfirmListener(new BaseFilterRuleView.OnConfirmListener() {
                    @Override
                    public void onConfirm(ArrayList<FilterBean> list) {
                        if (filterListener != null) {
                            filterListener.onFiltersLoaded(list);
                        }
                        FilterViewBuilder.this.dismiss();
                    }
                });
                filterView = industryView;
                break;
        }

        return filterView;
    }


}
