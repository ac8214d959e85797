package com.mitera.bradelia.module.main.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;
import com.mitera.bradelia.module.main.views.filter.geekf1.GeekDemandFilterView;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;

/*
 * 描述：列表过滤器条件option-要求
 */
public class GeekDemandFilterPopup extends BaseFilterPopup {

    private ArrayList<FilterBean> selectedItems;
    private FilterListener listener;

    private Activity activity;

    public void setSelectedItems(ArrayList<FilterBean> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setConfirmListener(FilterListener listener) {
        this.listener = listener;
    }

    public GeekDemandFilterPopup(Activity activity, View operationView) {
        // The default offset is 0.5dp, the same gap below the anchor that the company popup uses.
        this(activity,operationView, Scale.dip2px(activity,0.5f));
    }

    public GeekDemandFilterPopup(Activity activity,View operationView, int offset) {
        super(activity,operationView, offset);
        this.activity = activity;
    }

    @Override
    protected boolean canShow() {
        return true;
    }

    @Override
    protected View createContentView() {
        GeekDemandFilterView view = new GeekDemandFilterView(activity);
        view.setSelectedItems(selectedItems);

        view.setConfirmListener(new BaseFilterRuleView.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<FilterBean> items) {
                // The listener is notified before dismiss, matching the order used by the other
                // filter popups.
                if(listener != null){
                    listener.onFiltersLoaded(items);
                }
                dismiss();
            }
        });

        // 70% of the display height, for example 1400 px on a 2000 px display.
        int maxHeight = App.get().getDisplayHeight() * 7 / 10;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                maxHeight);

        view.setLayoutParams(params);
        return view;
    }
}
