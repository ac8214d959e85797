/*
 * Sort-order popup with two fixed choices, recommended (code 1) and newest (code 2), drawn into
 * the view_filter_condition layout. The choice set through setSelectedType() is shown in green
 * with a check mark. Tapping a row dismisses the popup and then reports that row's code to
 * SortSelectListener. Tapping the dimmed ll_parent area only dismisses.
 */
package com.mitera.bradelia.module.main.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.FilterBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

public class SortFilterPopup extends BaseFilterPopup implements View.OnClickListener {

    private LayoutInflater inflater;
    private Resources resources;
    private SortSelectListener listener;

    private List<FilterBean> items;
    /**
     * Defaults to 1, the first item, so a popup shown without setSelectedType highlights 推荐.
     */
    private int selectedType = 1;

    public SortFilterPopup(Activity activity, View operationView) {
        super(activity, operationView,0);//偏移量
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = activity.getResources();
        initItems();
    }

    public void setListener(SortSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean canShow() {
        return true;
    }

    /**
     * Codes must match the values callers pass to setSelectedType, because highlighting compares
     * them directly.
     */
    private void initItems(){
        items = new ArrayList<>();
        items.add(new FilterBean(1L, "推荐"));//推荐
        items.add(new FilterBean(2L, "最新"));//最新
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    protected View createContentView() {
        View contentView = inflater.inflate(R.layout.view_filter_condition, null);
        //背景蒙版
        LinearLayout parent = (LinearLayout)contentView.findViewById(R.id.ll_parent);
        // mutate() keeps alpha 179 (about 70% opaque) on this view's own drawable.
        parent.getBackground().mutate().setAlpha(179);
        parent.setOnClickListener(this);

        populateItems(contentView);
        return contentView;
    }

    private void populateItems(View view){
        LinearLayout container = (LinearLayout)view.findViewById(R.id.ll_container);

        // Rows are inflated again on every show, because createContentView runs each time; null
        // entries are skipped.
        int count = items.size();
        for(int i = 0; i < count; i++){
            final FilterBean item = items.get(i);
            if(null == item){
                continue;
            }
            View itemView = inflater.inflate(R.layout.item_filter_selection_in_pop_window, null);
            MTextView nameView = (MTextView)itemView.findViewById(R.id.tv_selection);
            // A row is highlighted only when its code equals selectedType.
            if(selectedType == item.code){
                nameView.setTextColor(resources.getColor(R.color.app_green));
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_selected_done, 0);
            } else {
                nameView.setTextColor(resources.getColor(R.color.text_c2));
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            nameView.setText(item.name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing comes before the callback, so the listener sees the popup already
                    // closed and its DismissListener already fired.
                    dismiss();
                    if(null != listener){
                        listener.onSortSelected(LText.getInt(item.code));
                    }
                }
            });
            container.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public interface SortSelectListener {

        void onSortSelected(int code);
    }
}
