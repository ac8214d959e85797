/*
 * Follows the experience popup's confirm path, but for AdvancedOtherFilterView. setSelectedItems
 * seeds the view, and confirming passes the selected FilterBean list to
 * FilterListener.onFiltersLoaded. The popup then dismisses whether or not a listener is set.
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

public class AdvancedOtherFilterPopup extends BaseFilterPopup implements View.OnClickListener {
    /**
     * Initial selection. It is null until setSelectedItems is called and is passed to the view as
     * is.
     */
    private ArrayList<FilterBean> selectedItems;
    private FilterListener listener;

    public void setSelectedItems(ArrayList<FilterBean> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public AdvancedOtherFilterPopup(Activity activity, View windowView) {
        super(activity, windowView, 0);
    }

    /**
     * Dismisses without reporting a selection, unlike the confirm callback.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected boolean canShow() {
        return true;
    }

    @Override
    protected View createContentView() {
        final AdvancedOtherFilterView view = new AdvancedOtherFilterView(hostActivity);
        view.setSelectedItems(selectedItems);
        view.setConfirmListener(new BaseFilterRuleView.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<FilterBean> selectedRules) {
                if (listener != null) {
                    listener.onFiltersLoaded(selectedRules);
                }
                // Runs after the listener call, so the popup closes even when the listener is
                // null.
                dismiss();
            }
        });
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setOnFilterConfirmListener(FilterListener listener) {
        this.listener = listener;
    }

}
