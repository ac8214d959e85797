/*
 * Shows a bottom dialog with two wheels for choosing a work-experience range: a lower bound on the
 * left and an upper bound on the right. On confirm it reports both values to a listener. Values
 * come from workYearValues, where -1 means no limit, 0 a new graduate, 11 more than ten years, and
 * any other value a number of years. The left wheel lists every value. The right wheel lists only
 * the values from the chosen lower bound upward, or just -1 when the lower bound is -1, and it is
 * rebuilt whenever the left wheel changes. setSelected must be called before show, which rebuilds
 * the whole view and both value lists each time.
 */
package com.mitera.bradelia.views.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.lordera.ui.wheel.OnWheelChangedListener;
import com.lordera.ui.wheel.WheelView;
import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkYearWheelPicker implements View.OnClickListener {
    /*
    * 双轮工作年限选择
    * */
    private Context context;
    private OnWorkYearSelectedListener listener;
    private ViewDialog dialog;

    private WheelView leftWheel, rightWheel;
    private View contentView;

    /*
     * 取值：-1 不限，0 应届生，11 10年以上，其余为年数
     * */
    private int[] workYearValues = {-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    private List<Integer> leftValues;
    private List<Integer> rightValues;

    private WorkYearWheelAdapter leftAdapter;
    private WorkYearWheelAdapter rightAdapter;

    /**
     * Positions start at -1 and stay there unless a build step finds the matching value.
     */
    private int leftIndex = -1;
    private int rightIndex = -1;
    /**
     * These hold values, not positions. setSelected fills them, and the left-wheel listener
     * overwrites selectedLeft as the wheel moves.
     */
    private int selectedLeft, selectedRight;

    public WorkYearWheelPicker(Context context) {
        this.context = context;
    }

    public void setListener(OnWorkYearSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelected(int left, int right) {
        this.selectedLeft = left;
        this.selectedRight = right;
    }

    public void show() {
        createView();
        bindWheels();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new ViewDialog(context, R.style.BottomViewTheme_Defalut, contentView);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        dialog.show(true);
    }

    private void createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_double_wheel, null);
        leftWheel = (WheelView) contentView.findViewById(R.id.wv_left_wheel);
        rightWheel = (WheelView) contentView.findViewById(R.id.wv_right_wheel);
        MTextView tvTitle = (MTextView) contentView.findViewById(R.id.tv_title);
        tvTitle.setText("工作年限");

        leftWheel.setVisibleItems(5);
        leftWheel.setWheelBackground(R.drawable.bg_wheel_holo);
        leftWheel.setWheelForeground(R.drawable.bg_wheel_val_holo);
        leftWheel.setShadowColor(0x70FFFFFF, 0x77FFFFFF, 0x70FFFFFF);
        leftWheel.setDrawShadows(true);

        rightWheel.setVisibleItems(5);
        rightWheel.setWheelBackground(R.drawable.bg_wheel_holo);
        rightWheel.setWheelForeground(R.drawable.bg_wheel_val_holo);
        rightWheel.setShadowColor(0x70FFFFFF, 0x77FFFFFF, 0x70FFFFFF);
        rightWheel.setDrawShadows(true);

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.iv_ok).setOnClickListener(this);
    }

    private OnWheelChangedListener leftWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The loop only maps a valid wheel position to its value. For newValue 4, the left
            // value becomes 3 and leftIndex becomes 4; a position outside the array leaves both
            // unchanged.
            int count = workYearValues.length;
            for (int i = 0; i < count; i++) {
                if (i == newValue) {
                    selectedLeft = workYearValues[i];
                    leftIndex = i;
                    break;
                }
            }

            // The right wheel is rebuilt from the new lower bound and always restarts at its first
            // row, which equals the left value, so the earlier right choice is not carried over.
            rightIndex = 0;
            buildRightValues(false);
            bindRightAdapter();
        }
    };

    private void bindWheels() {
        buildLeftValues();
        buildRightValues(true);
        bindLeftAdapter();
        bindRightAdapter();
        // Only the left wheel drives the other; the right wheel has no change listener.
        leftWheel.addChangingListener(leftWheelChangedListener);
    }

    private void bindLeftAdapter() {
        leftAdapter = new WorkYearWheelAdapter(context, leftValues);
        leftWheel.setViewAdapter(leftAdapter);
        leftWheel.setCurrentItem(leftIndex);
    }

    private void bindRightAdapter() {
        rightAdapter = new WorkYearWheelAdapter(context, rightValues);
        rightWheel.setViewAdapter(rightAdapter);
        rightWheel.setCurrentItem(rightIndex);
    }

    private void buildLeftValues() {
        leftValues = new ArrayList<>();
        int count = workYearValues.length;
        for (int i = 0; i < count; i++) {
            int value = workYearValues[i];
            // If selectedLeft is not in the array, leftIndex keeps its earlier value, which is -1
            // on the first show.
            if (selectedLeft == value)
                leftIndex = i;

            leftValues.add(value);
        }
    }

    private void buildRightValues(boolean needInitIndex) {
        rightValues = new ArrayList<>();
        boolean flag = false;
        boolean breakLoop = false;
        int count = workYearValues.length;
        for (int i = 0; i < count; i++) {
            int value = workYearValues[i];
            // flag turns on at the lower bound and stays on, so every later value is kept. For
            // selectedLeft 3, the list is 3 through 11, nine entries.
            if (selectedLeft == value) {
                // -1 adds only itself and ends the loop, so the right wheel then offers just -1.
                if (value == -1) {
                    flag = true;
                    breakLoop = true;
                } else {
                    flag = true;
                }
            }
            if (flag) {
                rightValues.add(value);
            }

            // The break comes before the index step, so with a lower bound of -1 rightIndex is not
            // set here and keeps its earlier value.
            if (breakLoop)
                break;

            if (needInitIndex)
                if (selectedRight == value) {
                    // rightIndex is a position inside rightValues, not inside workYearValues. With
                    // left 3 and right 5, the list is [3, 4, 5] when 5 is reached, giving index 2;
                    // a right value below the lower bound gives 0.
                    rightIndex = rightValues.size() == 0 ? 0 : rightValues.size() - 1;
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only closes the dialog, because the listener has no cancel callback.
            case R.id.tv_cancel:
                dismissDialog();
                break;

            case R.id.iv_ok:
                dismissDialog();
                if (listener != null) {
                    // Both positions index the lists built for the current lower bound, so the
                    // reported right value is never below the left one.
                    int left = leftValues.get(leftWheel.getCurrentItem());
                    int right = rightValues.get(rightWheel.getCurrentItem());
                    listener.onSelected(left, right);
                }
                break;

            default:
                break;
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface OnWorkYearSelectedListener {
        void onSelected(int left, int right);
    }

    private static class WorkYearWheelAdapter extends AbstractWheelTextAdapter {
        private List<Integer> items;

        protected WorkYearWheelAdapter(Context context, List<Integer> items) {
            super(context, R.layout.item_single_column, 0);
            this.items = items == null ? new ArrayList<Integer>() : items;
            setItemTextResource(R.id.tv_item_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            int item = items.get(index);
            return formatLabel(item);
        }

        /**
         * 11 is labelled as more than ten years rather than as a number; every other value,
         * including 10, is shown as bare digits.
         */
        private static String formatLabel(int value) {
            return value == -1 ? "不限" :
                    value == 0 ? "应届生" :
                            value == 11 ? "10年以上"
                                    : "" + value;
        }
    }
}
