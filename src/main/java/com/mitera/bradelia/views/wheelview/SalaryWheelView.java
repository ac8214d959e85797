/*
 * Offers lower bounds from 1K to 100K, each with upper bounds from one above it up to double it,
 * and maps codes back to rows by arithmetic on that layout. The constructor installs its own
 * RangeWheelView listener, which forwards confirmed codes to the SalaryCallback. Calling
 * setListener afterwards replaces that forwarding listener.
 */
package com.mitera.bradelia.views.wheelview;

import android.content.Context;

import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a job's monthly salary range in thousands: the lower bound 1K to 100K, the upper bound
 * above it, up to twice the lower bound.
 */
public class SalaryWheelView extends RangeWheelView {

    public interface SalaryCallback {
        void onSalaryPicked(int lowSalary, int highSalary);
    }

    private static final int MAX_LOW = 100;
    private SalaryCallback callback;
    private int lowSalary;
    private int highSalary;

    public SalaryWheelView(Context context) {
        super(context);
        setListener(new Listener() {
            @Override
            public void onSelected(LevelBean low, LevelBean high) {
                if (callback != null && low != null && high != null) {
                    callback.onSalaryPicked((int) low.code, (int) high.code);
                }
            }
        });
    }

    public void setCallback(SalaryCallback callback) {
        this.callback = callback;
    }

    /** The range the wheels open on. */
    public void setSalary(int lowSalary, int highSalary) {
        this.lowSalary = lowSalary;
        this.highSalary = highSalary;
    }

    public void show(String title) {
        List<LevelBean> selected = new ArrayList<>();
        selected.add(new LevelBean(lowSalary, lowSalary + "K"));
        selected.add(new LevelBean(highSalary, highSalary + "K"));
        show(selected, title);
    }

    @Override
    public List<LevelBean> getLevels() {
        List<LevelBean> levels = new ArrayList<>();
        for (int low = 1; low <= MAX_LOW; low++) {
            LevelBean level = new LevelBean(low, low + "K");
            // For low 1 the only upper bound is 2K; for low 100 the upper bounds run from 101K to
            // 200K.
            for (int high = low + 1; high <= low * 2; high++) {
                level.subLevelModeList.add(new LevelBean(high, high + "K"));
            }
            levels.add(level);
        }
        return levels;
    }

    @Override
    public boolean isSelectable(LevelBean firstLevel, LevelBean secondLevel) {
        return firstLevel != null && secondLevel != null && secondLevel.code > firstLevel.code;
    }

    @Override
    public int getPosition(int code) {
        // Row n holds (n+1)K; codes are first clamped to 1..100, so 0 opens on 1K and 150 opens on
        // 100K.
        return Math.min(Math.max(code, 1), MAX_LOW) - 1;
    }

    @Override
    public int getSubPosition(int code) {
        int low = firstWheel.getCurrentItem() + 1;
        // Upper rows start at low+1, so for low 10 a code of 15 gives row 4, labelled 15K; a code
        // of 30 is capped at 20 and gives the last row, 9.
        return Math.max(0, Math.min(code, low * 2) - (low + 1));
    }
}
