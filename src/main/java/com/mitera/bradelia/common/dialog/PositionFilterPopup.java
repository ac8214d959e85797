/*
 * Filter popup with five position states (all, online, waiting to open, closed, failed review)
 * that reports the chosen one as index 0 to 4. createContentView inflates the rows, resets every
 * label to the plain style and then highlights the one matching selectedIndex. A tap on any row
 * dismisses the popup and passes that row's index to the FilterListener. A tap on the surrounding
 * parent layout only dismisses. setSelectedIndex only affects content created after it is called,
 * because the value is read inside createContentView.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.views.BaseFilterPopup;
import com.mitera.bradelia.views.MTextView;

/**
 * 筛选Popup
 */
public class PositionFilterPopup extends BaseFilterPopup implements View.OnClickListener {

    /**
     * Index of the highlighted row, using the same 0 to 4 numbering that onFilterSelected reports.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    private FilterListener listener;

    public PositionFilterPopup(Activity activity, View view) {
        super(activity, view, 0);

        // Sets the inherited hostActivity field, which the colour lookups in createContentView
        // read.
        this.hostActivity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Values outside 0 to 4 match no case, so every label stays plain.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * No precondition is checked, so the popup may always be shown.
     */
    @Override
    protected boolean canShow() {
        return true;
    }

    @Override
    protected View createContentView() {
        View view = inflater.inflate(R.layout.view_popup_position_filter, null);
        LinearLayout llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        // The outer layout is a click target too. Its id matches no case in onClick, so tapping it
        // only dismisses.
        llParent.setOnClickListener(this);

        view.findViewById(R.id.rl_position_all).setOnClickListener(this);
        view.findViewById(R.id.rl_position_online).setOnClickListener(this);
        view.findViewById(R.id.rl_position_wait_for_opening).setOnClickListener(this);
        view.findViewById(R.id.rl_position_closed).setOnClickListener(this);
        view.findViewById(R.id.rl_position_failed_to_pass).setOnClickListener(this);

        MTextView tvAll = (MTextView) view.findViewById(R.id.tv_position_all);
        MTextView tvOnline = (MTextView) view.findViewById(R.id.tv_position_online);
        MTextView tvWaitForOpening = (MTextView) view.findViewById(R.id.tv_position_wait_for_opening);
        MTextView tvClosed = (MTextView) view.findViewById(R.id.tv_position_closed);
        MTextView tvFailedToPass = (MTextView) view.findViewById(R.id.tv_position_failed_to_pass);

        // All five labels are reset to plain text_c2 first, so at most one ends up bold in
        // text_c6.
        tvAll.getPaint().setFakeBoldText(false);
        tvOnline.getPaint().setFakeBoldText(false);
        tvWaitForOpening.getPaint().setFakeBoldText(false);
        tvClosed.getPaint().setFakeBoldText(false);
        tvFailedToPass.getPaint().setFakeBoldText(false);

        tvAll.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c2));
        tvOnline.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c2));
        tvWaitForOpening.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c2));
        tvClosed.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c2));
        tvFailedToPass.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c2));

        // For example, selectedIndex 2 bolds and recolours only the waiting-to-open label.
        switch (selectedIndex) {
            case 0:
                tvAll.getPaint().setFakeBoldText(true);
                tvAll.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c6));
                break;
            case 1:
                tvOnline.getPaint().setFakeBoldText(true);
                tvOnline.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c6));
                break;
            case 2:
                tvWaitForOpening.getPaint().setFakeBoldText(true);
                tvWaitForOpening.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c6));
                break;
            case 3:
                tvClosed.getPaint().setFakeBoldText(true);
                tvClosed.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c6));
                break;
            case 4:
                tvFailedToPass.getPaint().setFakeBoldText(true);
                tvFailedToPass.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_c6));
                break;
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching the index. setListener must have been called before any row
        // tap, because the listener is invoked with no null check.
        dismiss();
        switch (v.getId()) {
            case R.id.rl_position_all://全部
                listener.onFilterSelected(0);
                break;
            case R.id.rl_position_online://在线
                listener.onFilterSelected(1);
                break;
            case R.id.rl_position_wait_for_opening://待开
                listener.onFilterSelected(2);
                break;
            case R.id.rl_position_closed://已关闭
                listener.onFilterSelected(3);
                break;
            case R.id.rl_position_failed_to_pass://审核未通过
                listener.onFilterSelected(4);
                break;
        }
    }

    /**
     * Receives the chosen index: 0 all, 1 online, 2 waiting to open, 3 closed, 4 failed review.
     */
    public interface FilterListener {
        void onFilterSelected(int index);
    }
}
