/*
 * Wraps an AdvancedDegreeFilterView in a BaseFilterPopup. The caller sets the preselected filters,
 * a switch state and a confirm listener, and createContentView builds the view from them. When the
 * user confirms, the chosen FilterBean list and the view's current switch state go to the
 * listener, and the popup then dismisses itself.
 */
package com.mitera.bradelia.module.commend.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;

import java.util.ArrayList;

public class AdvancedDegreeFilterPopup extends BaseFilterPopup implements View.OnClickListener {
    private Activity activity;
    private boolean switchSelection;
    private OnFilterConfirmListener listener;

    /**
     * Preselected items passed to the view when the content is created. Call setSelectedItems
     * before that; otherwise the view receives null.
     */
    private ArrayList<FilterBean> selectedItems;

    public AdvancedDegreeFilterPopup(Activity activity, View windowView) {
        super(activity, windowView, 0);
        this.activity = activity;
    }

    public void setSelectedItems(ArrayList<FilterBean> selectedItems, boolean switchSelection) {
        this.selectedItems = selectedItems;
        this.switchSelection = switchSelection;
    }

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
        // The values given to setSelectedItems are passed in here. Calling setSelectedItems after
        // this only changes the fields, not a view that is already built.
        final AdvancedDegreeFilterView view = new AdvancedDegreeFilterView(activity);
        view.setSelectedItems(selectedItems);
        view.setSwitchSelection(switchSelection);
        view.setConfirmListener(new BaseFilterRuleView.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<FilterBean> selectedRules) {
                if (listener != null) {
                    // The switch is read from the view at confirm time, so a toggle made inside
                    // the popup overrides the value given to setSelectedItems. A null listener
                    // skips this, and the popup still closes.
                    listener.onFilterConfirmed(selectedRules, view.isSwitchOn());
                }
                dismiss();
            }
        });
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setOnFilterConfirmListener(OnFilterConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnFilterConfirmListener {
        void onFilterConfirmed(ArrayList<FilterBean> filterItems, boolean switchSelection);
    }
}
