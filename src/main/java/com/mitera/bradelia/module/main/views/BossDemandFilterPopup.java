/*
 * Shows the boss-side demand filter panel under an anchor view, with zero offset. Callers set the
 * preselected items and a FilterListener before show(). createContentView() then builds a new
 * BossDemandFilterView from those items. On confirm, the chosen items go to the listener and the
 * popup dismisses itself.
 */
package com.mitera.bradelia.module.main.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;
import com.mitera.bradelia.module.main.views.filter.bossf1.BossDemandFilterView;

import java.util.ArrayList;

/*
 * 描述：BOSS-牛人列表过滤器条件option-要求
 */
public class BossDemandFilterPopup extends BaseFilterPopup implements View.OnClickListener {

    /**
     * Handed by reference to each new panel, and read only when show() builds the content, so set
     * it beforehand.
     */
    private ArrayList<FilterBean> selectedItems;
    private FilterListener listener;
    private Activity activity;

    public BossDemandFilterPopup(Activity activity,View operationView) {
        super(activity,operationView, 0);
        this.activity = activity;
    }

    public void setSelectedItems(ArrayList<FilterBean> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setConfirmListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Any click routed to this listener just closes the popup.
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
        BossDemandFilterView view = new BossDemandFilterView(activity);
        view.setSelectedItems(selectedItems);

        view.setConfirmListener(new BaseFilterRuleView.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<FilterBean> items) {
                if(listener != null){
                    listener.onFiltersLoaded(items);
                }
                dismiss();
            }
        });

        // Fixed panel height of 60% of the display height using integer arithmetic: a 1920 px
        // display gives 1152 px.
        int maxHeight = App.get().getDisplayHeight() * 6 / 10;//0.6
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                maxHeight);

        view.setLayoutParams(params);
        return view;
    }

}
