/*
 * Forwards each call to LevelDataUtil unchanged, so the year lists, positions, date codes, display
 * text and range check all come from that class and its cached lists.
 */
package com.mitera.bradelia.views.wheelview.a;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.zalsara.lbase.util.LText;

import java.util.List;

public final class LevelWheelUtil {


    public static List<LevelBean> getYearLevels() {
        return LevelDataUtil.getYearLevels();
    }

    public static List<LevelBean> getYearLevelsWithNow() {
        return LevelDataUtil.getYearLevelsWithNow();
    }

    /**
     * date is a code such as 201503, and options should be the same list the wheel shows, or the
     * index found will not line up with it.
     */
    public static int getYearPosition(int date, List<LevelBean> options) {
        return LevelDataUtil.getYearPosition(date, options);
    }

    public static int getMonthPosition(int date, List<LevelBean> options) {
        return LevelDataUtil.getMonthPosition(date, options);
    }

    public static String toDateCode(LevelBean year, LevelBean month) {
        return LevelDataUtil.toDateCode(year, month);
    }

    public static String toDisplayText(String dateCode) {
        // The code string is parsed with LText.getInt and passed on as a long, so "201503" comes
        // back as "2015.03".
        return LevelDataUtil.toDisplayText(LText.getInt(dateCode));
    }

    public static boolean isRangeValid(String first, String second) {
        return LevelDataUtil.isRangeValid(first, second);
    }

}
