/*
 * Shows an AdvancedExperienceFilterView inside a BaseFilterPopup, seeded with the FilterBean list
 * given to setSelectedItems. Confirming in the view hands the chosen rules to the FilterListener's
 * onFiltersLoaded and then dismisses the popup. With a null listener, confirming only dismisses.
 */
package com.mitera.bradelia.module.commend.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;

import java.util.ArrayList;

public class AdvancedExperienceFilterPopup extends BaseFilterPopup implements View.OnClickListener {
    private ArrayList<FilterBean> selectedItems;
    private FilterListener listener;

    public AdvancedExperienceFilterPopup(Activity activity, View windowView) {
        super(activity, windowView, 0);
    }

    public void setSelectedItems(ArrayList<FilterBean> selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    protected boolean canShow() {
        return true;
    }

    @Override
    protected View createContentView() {
        // Built on the base class's hostActivity. The selection set beforehand is handed to the
        // view here, so later setSelectedItems calls only change this field, not the built view.
        final AdvancedExperienceFilterView view = new AdvancedExperienceFilterView(hostActivity);
        view.setSelectedItems(selectedItems);
        view.setConfirmListener(new BaseFilterRuleView.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<FilterBean> selectedRules) {
                if (listener != null) {
                    listener.onFiltersLoaded(selectedRules);
                }
                dismiss();
            }
        });
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Any click routed to this listener closes the popup without notifying the listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setOnFilterConfirmListener(FilterListener listener) {
        this.listener = listener;
    }
}
