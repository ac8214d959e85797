/*
 * Feeds a range picker the year rows and their months from LevelDataUtil, choosing by the
 * graduated flag between the list without the -1 row and the list with it. It then maps stored
 * date codes back to wheel indexes in that list. Any pair of levels may be picked.
 */
package com.mitera.bradelia.views.wheelview.b;

import android.content.Context;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.wheelview.RangeWheelView;

import java.util.List;

/**
 * 日期选择
 */
public class DateWheelAdapter extends RangeWheelView {

    private boolean graduated;

    public DateWheelAdapter(Context context) {
        super(context);
    }

    public void setGraduated(boolean graduated) {
        this.graduated = graduated;
    }

    /** A start date can't be "now": the start picker leaves that row out. */
    public void setStartMode(boolean startMode) {
        // Passing false brings the -1 row back. This method and setGraduated write the same flag,
        // so whichever is called last wins.
        setGraduated(startMode);
    }

    @Override
    public List<LevelBean> getLevels() {
        return graduated ? LevelDataUtil.getYearLevels() : LevelDataUtil.getYearLevelsWithNow();
    }

    @Override
    public boolean isSelectable(LevelBean firstLevel, LevelBean secondLevel) {
        return true;
    }

    @Override
    public int getPosition(int code) {
        // Year and month lookups must use the same list getLevels returned; otherwise every year
        // index is off by one.
        if (graduated) {
            return LevelDataUtil.getYearPosition(code, LevelDataUtil.getYearLevels());
        } else {
            return LevelDataUtil.getYearPosition(code, LevelDataUtil.getYearLevelsWithNow());
        }
    }

    @Override
    public int getSubPosition(int code) {
        if (graduated) {
            return LevelDataUtil.getMonthPosition(code, LevelDataUtil.getYearLevels());
        } else {
            return LevelDataUtil.getMonthPosition(code, LevelDataUtil.getYearLevelsWithNow());
        }
    }
}
