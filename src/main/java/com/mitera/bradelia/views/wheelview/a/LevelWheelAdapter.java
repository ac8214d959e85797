/*
 * Supplies a two-wheel year and month picker from the shared LevelDataUtil lists. The graduated
 * flag chooses between the list without the -1 row and the list that opens with it. getPosition
 * and getSubPosition turn a date code, with the year in its first four digits and the month in the
 * next two, into indexes in that same list. Every pair of levels is accepted.
 */
package com.mitera.bradelia.views.wheelview.a;

import android.content.Context;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.wheelview.RangeWheelView;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;

import java.util.List;

public class LevelWheelAdapter extends RangeWheelView {

    private boolean graduated;

    public LevelWheelAdapter(Context context) {
        super(context);
    }

    public void setGraduated(boolean graduated) {
        this.graduated = graduated;
    }

    @Override
    public List<LevelBean> getLevels() {
        return graduated ? LevelWheelUtil.getYearLevels() : LevelWheelUtil.getYearLevelsWithNow();
    }

    @Override
    public boolean isSelectable(LevelBean firstLevel, LevelBean secondLevel) {
        return true;
    }

    @Override
    public int getPosition(int code) {
        // The flag must stay the same between getLevels and these lookups, because every year row
        // sits one index later in the list that has the -1 row.
        if (graduated) {
            return LevelWheelUtil.getYearPosition(code, LevelDataUtil.getYearLevels());
        } else {
            return LevelWheelUtil.getYearPosition(code, LevelDataUtil.getYearLevelsWithNow());
        }
    }

    @Override
    public int getSubPosition(int code) {
        if (graduated) {
            return LevelWheelUtil.getMonthPosition(code, LevelDataUtil.getYearLevels());
        } else {
            return LevelWheelUtil.getMonthPosition(code, LevelDataUtil.getYearLevelsWithNow());
        }
    }
}
