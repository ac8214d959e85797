/*
 * Builds and caches the year and month rows for a date range picker, and converts between picked
 * rows, integer date codes and display text. Year rows run from the current year down to 1990,
 * each holding the shared month rows, and end with a row coded 19890101. The list with the -1 row
 * puts that row first and then reuses the same year row objects. toDateCode packs a picked pair
 * into a code such as 201503, and the position, display and range methods all read that form back.
 */
package com.mitera.bradelia.views.wheelview.b;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.DateUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

public final class LevelDataUtil {

    /**
     * Built on first use and kept for the process, so the current year is read only once.
     * getYearLevels hands out this list itself, so a caller that changes it changes it for every
     * later caller.
     */
    private static List<LevelBean> GRADUATE_LEVELS;

    /**
     * Built through getYearLevels, so it holds the very same year row objects as GRADUATE_LEVELS.
     */
    private static List<LevelBean> NOW_LEVELS;

    /**
     * The twelve month rows, coded 1 to 12 and labelled "01" to "12", added to every year row's
     * sub list.
     */
    private static List<LevelBean> MONTH_LEVELS;

    public static List<LevelBean> getYearLevels() {
        if (GRADUATE_LEVELS == null) {
            GRADUATE_LEVELS = new ArrayList<>();
            int nowYear = DateUtils.getCurrentYear();
            int startYear = 1990;
            // Counting down puts the newest year at index 0, so year Y sits at index (current year
            // − Y) here and one index later in NOW_LEVELS.
            for (int i = nowYear; i >= startYear; i--) {
                LevelBean levelBean = new LevelBean(i, String.valueOf(i));
                levelBean.subLevelModeList.addAll(getMonthLevels());
                GRADUATE_LEVELS.add(levelBean);
            }

            // This row has a single sub row with the same code, so both wheels read 19890101 for
            // it.
            LevelBean lastLevelBean = new LevelBean(19890101, "1990以前");
            lastLevelBean.subLevelModeList.add(new LevelBean(19890101, "1990以前"));
            GRADUATE_LEVELS.add(lastLevelBean);
        }
        return GRADUATE_LEVELS;
    }

    public static List<LevelBean> getYearLevelsWithNow() {
        if (NOW_LEVELS == null) {
            NOW_LEVELS = new ArrayList<>();
            LevelBean levelBean = new LevelBean(-1, "至今");
            levelBean.subLevelModeList.add(new LevelBean(-1, "至今"));
            NOW_LEVELS.add(levelBean);
            NOW_LEVELS.addAll(getYearLevels());
        }
        return NOW_LEVELS;
    }

    private static List<LevelBean> getMonthLevels() {
        if (MONTH_LEVELS == null) {
            MONTH_LEVELS = new ArrayList<>();
            for (int i = 1; i < 13; i++) {
                StringBuilder sb = new StringBuilder();
                if (i < 10) {
                    sb.append(0);
                }
                sb.append(i);
                MONTH_LEVELS.add(new LevelBean(i, sb.toString()));
            }
        }
        return MONTH_LEVELS;
    }


    public static int getYearPosition(int date, List<LevelBean> options) {
        // Worked example: 201503 keeps its first four digits, 2015, which is matched against row
        // codes. 19890101 and -1 are matched as they are, and any other code shorter than four
        // digits becomes 0.
        int nowOption = 19890101;
        if (date == -1) { //至今
            nowOption = -1;
        } else if (date != nowOption) {
            String formatDate = String.valueOf(date);
            if (formatDate.length() >= 4) {
                nowOption = LText.getInt(formatDate.substring(0, 4));
            } else {
                nowOption = 0;
            }
        }
        // falls back to the parsed code when no option matches
        int position = nowOption;
        int optionCount = options.size();
        for (int i = 0; i < optionCount; i++) {
            LevelBean mode = LList.getElement(options, i);
            if (mode != null && mode.code == nowOption) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static int getMonthPosition(int date, List<LevelBean> options) {
        int nowOption;
        if (date == -1) { //至今
            nowOption = -1;
        } else if (date == 19890101) {
            nowOption = 19890101;
        } else {
            String formatDate = String.valueOf(date);
            if (formatDate.length() >= 6) {
                // Characters 4 to 6 are the month, so 201503 gives 3.
                nowOption = LText.getInt(formatDate.substring(4, 6));
            } else {
                nowOption = 0;
            }
        }
        int optionCount = options.size();
        // The first row with a matching sub row wins. Since every year row carries the same month
        // rows, month 3 gives index 2 whichever year is picked, and -1 or 19890101 match at index
        // 0 of their own rows where those rows are present.
        for (int i = 0; i < optionCount; i++) {
            LevelBean mode = LList.getElement(options, i);
            if (mode == null) {
                continue;
            }
            int subCount = mode.subLevelModeList.size();
            for (int j = 0; j < subCount; j++) {
                LevelBean subMode = LList.getElement(mode.subLevelModeList, j);
                if (subMode != null && subMode.code == nowOption) {
                    return j;
                }
            }
        }
        // falls back to the parsed code when no option matches
        return nowOption;
    }


    public static String toDateCode(LevelBean firstMode, LevelBean secondMode) {
        String rangeCode;
        // The -1 and 19890101 rows ignore the second wheel. Any other pair is the year code plus a
        // two-digit month, so year 2015 with month 3 gives "201503".
        if (firstMode.code == -1) {
            rangeCode = String.valueOf(-1);
        } else {
            if (firstMode.code == 19890101) {
                rangeCode = String.valueOf(19890101);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(firstMode.code);
                if (secondMode.code < 10) {
                    sb.append(0);
                }
                sb.append(secondMode.code);
                rangeCode = sb.toString();
            }
        }
        return rangeCode;
    }


    /**
     * -1 and 19890101 get their row labels, and 201503 gives "2015.03". A month of 00 shows as 01,
     * a four or five digit code shows only its year, and fewer than four digits give an empty
     * string.
     */
    public static String toDisplayText(long date) {
        String rangeText;
        if (date == -1) {
            rangeText = "至今";
        } else if (date == 19890101) {
            rangeText = "1990以前";
        } else {
            StringBuilder sb = new StringBuilder();
            String formatDate = String.valueOf(date);
            String year = "";
            String month = "";
            if (formatDate.length() >= 4) {
                year = formatDate.substring(0, 4);
            }
            if (formatDate.length() >= 6) {
                month = formatDate.substring(4, 6);
            }
            if(LText.equal(month,"00")){
                month ="01";
            }
            if (!LText.empty(year) && !LText.empty(month)) {
                sb.append(year).append(".").append(month);
            } else {
                sb.append(year).append(month);
            }
            rangeText = sb.toString();
        }
        return rangeText;
    }

    public static String toRangeText(int dateFirst, int dateSecond) {
        String formatTextFirst = toDisplayText(dateFirst);
        String formatTextSecond = toDisplayText(dateSecond);
        StringBuilder sb = new StringBuilder();
        // The dash appears only when both sides have text, so (201503, -1) gives "2015.03-至今".
        if (!LText.empty(formatTextFirst) && !LText.empty(formatTextSecond)) {
            sb.append(formatTextFirst).
                    append("-").append(formatTextSecond);
        } else {
            sb.append(formatTextFirst).append(formatTextSecond);
        }
        return sb.toString();
    }

    /**
     * 检查起始时间是否合适
     *
     * @param dateFirst  起始时间
     * @param dateSecond 终止时间
     */
    public static boolean isRangeValid(String dateFirst, String dateSecond) {
        if (LText.empty(dateFirst) || LText.empty(dateSecond)) {
            return false;
        }

        // a start before 1990 or an open end always fits
        if (String.valueOf(19890101).equals(dateFirst) || String.valueOf(-1).equals(dateSecond)) {
            return true;
        }
        long startYear ;
        long endYear ;
        // A year part that is not a number makes Integer.valueOf throw NumberFormatException.
        if (dateFirst.length() >= 4 && dateSecond.length() >= 4) {
            startYear = Integer.valueOf(dateFirst.substring(0, 4));
            endYear = Integer.valueOf(dateSecond.substring(0, 4));
        } else {
            return false;
        }
        // Years decide first, and equal years then compare months. So "201503" to "201503" passes,
        // "201505" to "201503" fails, and equal years without a month part fail.
        if (endYear > startYear) {
            return true;
        } else if (endYear == startYear) {
            long startMonth;
            long endMonth ;
            if (dateFirst.length() >= 6 && dateSecond.length() >= 6) {
                startMonth = Integer.valueOf(dateFirst.substring(4, 6));
                endMonth = Integer.valueOf(dateSecond.substring(4, 6));
                if (endMonth >= startMonth) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }
}
