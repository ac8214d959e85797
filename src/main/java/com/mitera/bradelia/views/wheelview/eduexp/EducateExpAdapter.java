/*
 * Drives a start-year and end-year picker for a course of study. The first wheel lists start years
 * from EducateExpUtil, and each year's second wheel offers end years whose span depends on the
 * type set through setEducateType or setDegree. Any pair is accepted.
 */
package com.mitera.bradelia.views.wheelview.eduexp;

import android.content.Context;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.wheelview.RangeWheelView;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * 教育经历
 */
public class EducateExpAdapter extends RangeWheelView {

    /**
     * Matched against EducateExperience index codes. The default 0 matches none of them, so every
     * year gets the ten-year fallback.
     */
    private int educateType;

    public EducateExpAdapter(Context context) {
        super(context);
    }

    public void setEducateType(int educateType) {
        this.educateType = educateType;
    }

    /** The degree decides the years a course of study can span. */
    public void setDegree(int degree) {
        setEducateType(degree);
    }

    @Override
    public List<LevelBean> getLevels() {
        return EducateExpUtil.getEducateLevels(educateType);
    }

    @Override
    public boolean isSelectable(LevelBean firstLevel, LevelBean secondLevel) {
        return true;
    }

    @Override
    public int getPosition(int code) {
        return EducateExpUtil.getEducatePosition(code, educateType);
    }

    @Override
    public int getSubPosition(int code) {
        List<LevelBean> levels = EducateExpUtil.getEducateLevels(educateType);
        // Reads the first wheel's current item, so the start year must already be selected. The
        // levels are rebuilt on each call, and a null row gives index 0.
        LevelBean levelBean = LList.getElement(levels, firstWheel.getCurrentItem());
        if (levelBean != null)
            return EducateExpUtil.getSubPosition(code, levelBean.subLevelModeList);
        return 0;
    }

}
