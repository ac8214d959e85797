/*
 * Shows a bottom dialog with two wheels. On the year wheel, row 0 is the fresh-graduate choice and
 * row n is the year n-1 years before the current one; the month wheel runs from 1 to 12. show
 * builds the dialog and places the wheels from a yyyyMMdd date. The cancel and OK views both route
 * to onClick, which dismisses the dialog and, for OK, turns the rows back into a date for the
 * listener. onClick reads the wheels that show creates, so show must come first.
 */
package com.mitera.bradelia.views.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.activity.geek.util.ResumeWorkDateUtil;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.lordera.ui.wheel.WheelView;
import com.lordera.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.Calendar;

/**
 * Picks the year and month the geek started work (an 8-digit yyyyMMdd workDate8, day 01), or
 * "fresh graduate" as the first year row, which gives workDate 0.
 */
public class WheelWorkYearPicker implements View.OnClickListener {

    private static final int YEARS = 50;

    private final Context context;
    private OnWorkYearPickedListener listener;
    private ViewDialog dialog;
    private WheelView yearWheel, monthWheel;
    /**
     * Read once when the picker is built, so labels and dates stay on that year for the object's
     * lifetime.
     */
    private final int thisYear = Calendar.getInstance().get(Calendar.YEAR);

    public WheelWorkYearPicker(Context context) {
        this.context = context;
    }

    public void setListener(OnWorkYearPickedListener listener) {
        this.listener = listener;
    }

    /** Opens the wheels on workDate8; a fresh graduate or no date opens on the first row. */
    public void show(long workDate8) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_double_wheel, null);
        yearWheel = (WheelView) contentView.findViewById(R.id.wv_left_wheel);
        monthWheel = (WheelView) contentView.findViewById(R.id.wv_right_wheel);
        ((MTextView) contentView.findViewById(R.id.tv_title)).setText("Start of work");
        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);
        // YEARS + 1 rows: the fresh-graduate row plus 50 years, the current year included.
        yearWheel.setViewAdapter(new Adapter(context, YEARS + 1, true));
        monthWheel.setViewAdapter(new Adapter(context, 12, false));
        if (!ResumeWorkDateUtil.isFreshGraduate(workDate8) && workDate8 > 0) {
            // A start five years back gives row 6; years older than the last row clamp to row 50,
            // and future years clamp to row 1. For a date ending in 0301, workDate8 / 100 % 100 is
            // 3, which opens the month wheel on row 2.
            yearWheel.setCurrentItem((int) Math.max(1, Math.min(YEARS, thisYear - workDate8 / 10000 + 1)));
            monthWheel.setCurrentItem((int) Math.max(0, workDate8 / 100 % 100 - 1));
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.iv_ok).setOnClickListener(this);
        dialog = new ViewDialog(context, R.style.BottomViewTheme_Defalut, contentView);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        dialog.show(true);
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (v.getId() == R.id.iv_ok && listener != null) {
            int yearRow = yearWheel.getCurrentItem();
            boolean graduation = yearRow == 0;
            // Year row 1 with month row 2 gives thisYear * 10000 + 300 + 1, the first day of month
            // 3 of this year; the fresh-graduate row gives 0 and ignores the month.
            long workDate = graduation ? 0 : (thisYear - yearRow + 1) * 10000L + (monthWheel.getCurrentItem() + 1) * 100L + 1;
            listener.onWorkYearPicked(ResumeWorkDateUtil.formatWorkDate(workDate), workDate, graduation);
        }
    }

    public interface OnWorkYearPickedListener {
        void onWorkYearPicked(String next, long workDate, boolean isGraduation);
    }

    private class Adapter extends AbstractWheelTextAdapter {
        private final int count;
        private final boolean years;

        Adapter(Context context, int count, boolean years) {
            // The layout is passed with 0 as the text view id; setItemTextResource then names the
            // text view within item_single_column.
            super(context, R.layout.item_single_column, 0);
            this.count = count;
            this.years = years;
            setItemTextResource(R.id.tv_item_name);
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (!years) {
                return String.valueOf(index + 1);
            }
            return index == 0 ? "Fresh graduate" : String.valueOf(thisYear - index + 1);
        }
    }
}
