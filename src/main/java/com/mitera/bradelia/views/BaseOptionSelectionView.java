/*
 * Base for a filter bar of four tappable cells that open option lists through a
 * FilterParamsListener and show their state through text color and an arrow icon. The constructor
 * resolves the two colors, inflates the shared layout into this frame and then calls the
 * onViewInflated hook for subclasses. A tap on a cell goes through onClick to the matching select
 * method, which notifies the listener and highlights that cell; subclasses override these and use
 * setParamText, setNoData and the show-first helpers to shape the row. autoSelectFirstOnce opens
 * the first cell only while a preferences flag is unset, then sets it.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.Constants;
import com.mitera.bradelia.module.main.FilterParamsListener;
import com.zalsara.lbase.util.SP;

/**
 * 下拉选择项 view
 */
public abstract class BaseOptionSelectionView extends FrameLayout implements View.OnClickListener {
    /**
     * Row whose children showFirstThreeParams and showFirstFiveParams hide or show by position.
     */
    protected LinearLayout filterContainer;
    protected MTextView param0Text;
    protected MTextView param1Text;
    protected MTextView param2Text;
    protected MTextView param3Text;
    /**
     * Receives the open calls; while it is null, taps on the four cells change nothing.
     */
    protected FilterParamsListener filterListener;
    /**
     * Only stored and returned here; it starts at -1 and the select methods leave it unchanged.
     */
    protected int selectedIndex = -1;
    protected int selectedColor;
    protected int normalColor;

    private View baseView;

    public void setFilterParamsListener(FilterParamsListener filterListener) {
        this.filterListener = filterListener;
    }

    public BaseOptionSelectionView(Context context) {
        this(context, null);
    }

    public BaseOptionSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colors are resolved before initViews, so they already exist when onViewInflated runs.
     */
    public BaseOptionSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedColor = ContextCompat.getColor(context, R.color.app_green);
        normalColor = ContextCompat.getColor(context, R.color.text_c2);
        baseView = initViews();

    }

    public View getBaseView() {
        return baseView;
    }

    private View initViews() {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // baseView is the frame itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_base_option_selection, this);

        view.findViewById(R.id.rl_filter_param0).setOnClickListener(this);
        view.findViewById(R.id.rl_filter_param1).setOnClickListener(this);
        view.findViewById(R.id.rl_filter_param2).setOnClickListener(this);
        view.findViewById(R.id.rl_filter_param3).setOnClickListener(this);
        filterContainer = (LinearLayout) view.findViewById(R.id.ll_filter_container);
        param0Text = (MTextView) view.findViewById(R.id.tv_filter_param0);
        param1Text = (MTextView) view.findViewById(R.id.tv_filter_param1);
        param2Text = (MTextView) view.findViewById(R.id.tv_filter_param2);
        param3Text = (MTextView) view.findViewById(R.id.tv_filter_param3);

        // 供子类扩展
        onViewInflated(view);
        return view;
    }

    public void onViewInflated(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_filter_param0:
                selectParam0();
                break;

            case R.id.rl_filter_param1:
                selectParam1();
                break;

            case R.id.rl_filter_param2:
                selectParam2();
                break;

            case R.id.rl_filter_param3:
                selectParam3();
                break;
        }
    }

    /**
     * Each select method passes its index to a different listener method, then highlights its own
     * cell; the other cells keep their current colors.
     */
    protected void selectParam0() {
        if (filterListener != null) {
            filterListener.isItemEnabled(0);
            updateParamHighlight(true, 0);
        }
    }

    protected void selectParam1() {
        if (filterListener != null) {
            filterListener.isItemSelectable(1);
            updateParamHighlight(true, 1);
        }
    }

    protected void selectParam2() {
        if (filterListener != null) {
            filterListener.isItemVisible(2);
            updateParamHighlight(true, 2);
        }
    }

    protected void selectParam3() {
        if (filterListener != null) {
            filterListener.isItemExpandable(3);
            updateParamHighlight(true, 3);
        }
    }

    /**
     * Children at positions 0 to 2 are shown and all later ones hidden; with six children, three
     * are hidden.
     */
    protected void showFirstThreeParams() {
        int childCount = filterContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = filterContainer.getChildAt(index);
            if (childView != null) {
                if (index > 2) {
                    childView.setVisibility(GONE);
                } else {
                    childView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Children at positions 0 to 4 are shown and the rest hidden; with six children only index 5
     * is hidden.
     */
    protected void showFirstFiveParams() {
        int childCount = filterContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = filterContainer.getChildAt(index);
            if (childView != null) {
                if (index > 4) {
                    childView.setVisibility(GONE);
                } else {
                    childView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 默认将第一个打开
     */
    public void autoSelectFirstOnce() {
        // Simulates a tap on the first cell only while the global flag is unset; the flag is
        // written even when no listener is attached, in which case the click changes nothing and
        // is not retried later.
        if (!SP.get().getBoolean(Constants.SP_OPTION_SELECTION_GUIDE, false)) {
            baseView.findViewById(R.id.rl_filter_param0).performClick();
            SP.get().putBoolean(Constants.SP_OPTION_SELECTION_GUIDE, true);
        }
    }

    protected void setParamText(MTextView paramTextView, boolean isHighlight, String text) {
        paramTextView.setText(text);
        setParamHighlight(paramTextView, isHighlight);
    }

    /**
     * Arrow icon and text color change together: a green arrow with selectedColor, or a gray arrow
     * with normalColor.
     */
    protected void setParamHighlight(MTextView paramTextView, boolean isHighlight) {
        if (isHighlight) {
            paramTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.popup_arrow_down_green, 0);
            paramTextView.setTextColor(selectedColor);
        } else {
            paramTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.popup_arrow_down_gray, 0);
            paramTextView.setTextColor(normalColor);
        }
    }

    /**
     * Indices other than 0 to 3 are ignored.
     */
    public void updateParamHighlight(boolean isHighlight, int index) {
        switch (index) {
            case 0:
                setParamHighlight(param0Text, isHighlight);
                break;

            case 1:
                setParamHighlight(param1Text, isHighlight);
                break;

            case 2:
                setParamHighlight(param2Text, isHighlight);
                break;

            case 3:
                setParamHighlight(param3Text, isHighlight);
                break;
        }
    }

    /**
     * 没有下拉选列表时，显示为未勾选状态
     *
     * @param noPopList 哪个栏目没有下拉列表
     */
    public void setNoData(int noPopList) {
        // Removes the arrow entirely, unlike the gray arrow of an unhighlighted cell; other cells
        // and out-of-range values are left as they are.
        switch (noPopList) {
            case 0:
                param0Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                param0Text.setTextColor(normalColor);
                break;

            case 1:
                param1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                param1Text.setTextColor(normalColor);
                break;

            case 2:
                param2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                param2Text.setTextColor(normalColor);
                break;

            case 3:
                param3Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                param3Text.setTextColor(normalColor);
                break;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
