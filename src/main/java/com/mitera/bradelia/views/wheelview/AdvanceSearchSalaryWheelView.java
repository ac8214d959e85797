/*
 * Feeds RangeWheelView a list of lower salaries from 1K to 99K, each with the higher salaries up
 * to 100K as its sub-levels. The list can be led by an unlimited row of code 0, whose only
 * sub-level is also code 0. getPosition and getSubPosition map salary codes back to rows of that
 * list, so the wheels open on the range given to setSelection. The listener adapter hands the
 * confirmed codes to a SalaryWheelListener.
 */
package com.mitera.bradelia.views.wheelview;

import android.content.Context;

import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the salary range of an advanced search, in thousands: a lower bound and any higher upper
 * bound. With the unlimited option, a first row of code 0 stands for no salary condition.
 */
public class AdvanceSearchSalaryWheelView extends RangeWheelView {

    public interface SalaryWheelListener {
        void onSalarySelected(int lowerIndex, int higherIndex);
    }

    private static final int MAX_SALARY = 100;
    private boolean unlimited;
    private String unlimitedText;
    private int lowSalary;
    private int highSalary;

    public AdvanceSearchSalaryWheelView(Context context) {
        super(context);
    }

    /** The salary levels 1K to 100K, shared with the salary seek bar of the filter. */
    public static List<LevelBean> getSalaryLevels() {
        List<LevelBean> levels = new ArrayList<>();
        for (int salary = 1; salary <= MAX_SALARY; salary++) {
            levels.add(new LevelBean(salary, salary + "K"));
        }
        return levels;
    }

    public void setUnlimitedOption(boolean unlimited, String unlimitedText) {
        this.unlimited = unlimited;
        this.unlimitedText = unlimitedText;
    }

    public void setListener(final SalaryWheelListener listener) {
        setListener(new Listener() {
            @Override
            public void onSelected(LevelBean low, LevelBean high) {
                // Passes the codes of the chosen levels: salaries in thousands, or 0 for the
                // unlimited row.
                listener.onSalarySelected((int) low.code, (int) high.code);
            }
        });
    }

    /** The range the wheels open on; -1 opens on the first row. */
    public void setSelection(int lowSalary, int highSalary) {
        this.lowSalary = lowSalary;
        this.highSalary = highSalary;
    }

    public void show(String title) {
        List<LevelBean> selected = new ArrayList<>();
        // Only the codes are read when the wheels open, so the names stay empty.
        selected.add(new LevelBean(lowSalary, ""));
        selected.add(new LevelBean(highSalary, ""));
        show(selected, title);
    }

    @Override
    public List<LevelBean> getLevels() {
        List<LevelBean> levels = new ArrayList<>();
        if (unlimited) {
            LevelBean none = new LevelBean(0, unlimitedText);
            none.subLevelModeList.add(new LevelBean(0, unlimitedText));
            levels.add(none);
        }
        for (LevelBean level : getSalaryLevels()) {
            for (int high = (int) level.code + 1; high <= MAX_SALARY; high++) {
                level.subLevelModeList.add(new LevelBean(high, high + "K"));
            }
            // 100K has no higher salary, so its row is left out and the last lower bound is 99K.
            if (!level.subLevelModeList.isEmpty()) levels.add(level);
        }
        return levels;
    }

    @Override
    public boolean isSelectable(LevelBean firstLevel, LevelBean secondLevel) {
        // The code 0 case accepts the unlimited pair, 0 to 0.
        return firstLevel != null && secondLevel != null
                && (secondLevel.code > firstLevel.code || secondLevel.code == 0);
    }

    @Override
    public int getPosition(int code) {
        if (code <= 0) return 0;
        // With the unlimited row, row n holds nK; without it, row n holds (n+1)K, so 5K is row 5
        // or row 4. Codes above 99 map to the 99K row.
        return Math.min(code, MAX_SALARY - 1) - (unlimited ? 0 : 1);
    }

    @Override
    public int getSubPosition(int code) {
        int low = getLevels().get(firstWheel.getCurrentItem()).subLevelModeList.isEmpty() ? 0
                : (int) getLevels().get(firstWheel.getCurrentItem()).code;
        // The sub-levels of lower bound low start at low+1, so for low 5 a code of 10 gives row 4,
        // labelled 10K; under the unlimited row every code gives row 0.
        return low == 0 ? 0 : Math.max(0, Math.min(code, MAX_SALARY) - (low + 1));
    }
}
