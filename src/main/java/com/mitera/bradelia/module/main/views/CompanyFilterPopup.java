/*
 * Shows the company filter under an anchor view. A new CompanyFilterView receives the preselected
 * items on each show. When the user confirms, the chosen list goes to the FilterListener and the
 * popup closes. The two-argument constructor passes Scale.dip2px(activity, 0.5f) as the offset, so
 * the dimmed area starts slightly below the anchor's bottom edge.
 */
package com.mitera.bradelia.module.main.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.module.main.FilterListener;
import com.mitera.bradelia.module.main.views.filter.BaseFilterRuleView;
import com.mitera.bradelia.module.main.views.filter.geekf1.CompanyFilterView;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;

/*
 * 描述：牛人列表过滤器条件option-公司
 */
public class CompanyFilterPopup extends BaseFilterPopup implements View.OnClickListener {

    private ArrayList<FilterBean> selectedItems;
    private FilterListener listener;

    private Activity activity;

    public void setSelectedItems(ArrayList<FilterBean> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setConfirmListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Default offset for callers that don't supply one.
     */
    public CompanyFilterPopup(Activity activity,View operationView) {
        this(activity,operationView,Scale.dip2px(activity,0.5f));
    }

    public CompanyFilterPopup(Activity activity, View operationView, int offset) {
        super(activity, operationView, offset);
        this.activity = activity;
    }

    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    protected View createContentView() {
        CompanyFilterView view = new CompanyFilterView(activity);
        view.setSelectedItems(selectedItems);

        // The listener is read when the user confirms, not when the panel is built, so
        // setConfirmListener still takes effect after show().
        view.setConfirmListener(new BaseFilterRuleView.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<FilterBean> items) {
                if(listener != null){
                    listener.onFiltersLoaded(items);
                }
                dismiss();
            }
        });

        // Sixty percent of the display height: 1280 px gives 768 px.
        int maxHeight = App.get().getDisplayHeight() * 6 / 10;//0.6
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                maxHeight);

        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only a click on the view with id ll_parent dismisses; other ids are ignored.
        switch (v.getId()){
            case R.id.ll_parent:
                dismiss();
                break;
        }
    }
}
