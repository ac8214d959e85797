/*
 * Builds start and end year rows for a course of study and converts between picked years, integer
 * codes and range text. getEducateLevels lists start years from the current year down to 1990 plus
 * a row coded 1989, each holding candidate end years from getSubLevels. Nothing is cached, so each
 * call makes new lists. toDateCode packs a picked pair into an eight-digit code,
 * getEducatePosition and getSubPosition unpack it into wheel indexes, and toRangeText and its
 * aliases format a start and end as text.
 */
package com.mitera.bradelia.views.wheelview.eduexp;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.utils.DateUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

public final class EducateExpUtil {

    public static List<LevelBean> getEducateLevels(int type) {
        List<LevelBean> educateLevels = new ArrayList<>();
        int mNowYear = DateUtils.getCurrentYear();
        for (int i = mNowYear; i >= 1990; i--) {
            LevelBean levelBean = new LevelBean(i, String.valueOf(i));
            levelBean.subLevelModeList.addAll(getSubLevels(type, i));
            educateLevels.add(levelBean);
        }
        // Coded 1989, not the 19890101 used by LevelDataUtil, and it offers only itself as an end
        // year.
        LevelBean lastLevelBean = new LevelBean(1989, "1990以前");
        lastLevelBean.subLevelModeList.add(new LevelBean(1989, "1990以前"));
        educateLevels.add(lastLevelBean);
        return educateLevels;
    }

    private static List<LevelBean> getSubLevels(int type, int startYear) {
        List<LevelBean> levels = new ArrayList<>();

        EducateExperience[] eduItems = EducateExperience.values();
        int length = eduItems.length;
        for (int i = 0; i < length; i++) {
            // Only the first constant whose index equals type is used. Its yearLimit holds the
            // least and the most years after the start.
            if (eduItems[i].index == type && eduItems[i].yearLimit.length >= 2) {
                int startYearLimit = eduItems[i].yearLimit[0];
                int endYearLimit = eduItems[i].yearLimit[1];
                // End years run down from the longest span: University {1, 8} from 2010 gives 2018
                // down to 2011.
                for (int j = endYearLimit; j >= startYearLimit; j--) {
                    int limitDate = startYear + j;
                    levels.add(new LevelBean(limitDate, String.valueOf(limitDate)));
                }
                break;
            }
        }
        //如果存在错误的做处理
        if (LList.isEmpty(levels)) {
            // Used when type matches no constant: ten end years rising from the start year itself,
            // 2010 to 2019, in the opposite order to the matched case.
            for (int j = 0; j < 10; j++) {
                int limitDate = startYear + j;
                levels.add(new LevelBean(limitDate, String.valueOf(limitDate)));
            }
        }
        return levels;
    }

    public static int getEducatePosition(int date, int type) {
        int position = 0;
        final int limitYear = 1989;
        int nowOption = limitYear;
        String formatDate = String.valueOf(date);
        // Any code starting with "1989", such as 19891995, selects the last row. Otherwise the
        // first four digits pick the start year, so 20102014 gives 2010, and a code shorter than
        // four digits becomes 0.
        if (formatDate.startsWith(String.valueOf(limitYear))) {
            nowOption = limitYear;
        } else if (formatDate.length() >= 4) {
            nowOption = LText.getInt(formatDate.substring(0, 4));
        } else {
            nowOption = 0;
        }
        List<LevelBean> options = getEducateLevels(type);
        int optionCount = options.size();
        for (int i = 0; i < optionCount; i++) {
            LevelBean mode = LList.getElement(options, i);
            if (mode != null && mode.code == nowOption) {
                position = i;
                break;
            }
        }
        // Unlike LevelDataUtil, no match gives 0, the newest year.
        return position;
    }

    public static int getSubPosition(int date, List<LevelBean> options) {
        int position = 0;
        int optionCount = LList.getCount(options);
        if (optionCount == 0)
            return position;
        String formatDate = String.valueOf(date);
        int nowOption;
        // Characters 4 to 8 hold the end year: 20102014 gives 2014, found at index 4 among 2018
        // down to 2011. A shorter code is compared whole.
        if (formatDate.length() >= 8) {
            nowOption = Integer.valueOf(formatDate.substring(4, 8));
        } else {
            nowOption = date;
        }
        for (int i = 0; i < optionCount; i++) {
            LevelBean mode = LList.getElement(options, i);
            if (mode != null && mode.code == nowOption) {
                return i;
            }
        }

        // default to the last option when nothing matches
        return optionCount - 1;
    }

    /**
     * Joins the first four characters of each value, so (2010, 2014) gives 20102014. A shorter
     * input is kept whole, and a joined string that is not a valid int makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int toDateCode(int startYear, int endYear) {
        String firstOption = String.valueOf(startYear);
        String secondOption = String.valueOf(endYear);
        StringBuilder sb = new StringBuilder();
        if (firstOption.length() >= 4) {
            sb.append(firstOption.substring(0, 4));
        } else {
            sb.append(firstOption);
        }
        if (secondOption.length() >= 4) {
            sb.append(secondOption.substring(0, 4));
        } else {
            sb.append(secondOption);
        }
        return Integer.valueOf(sb.toString());
    }

    public static String toRangeText(int scanLevelFirst, int scanLevelSecond) {
        String dateFirst = String.valueOf(scanLevelFirst);
        String dateSecond = String.valueOf(scanLevelSecond);

        // Each side is cut to its first four digits, so 20102014 passed as the first argument
        // reads as 2010.
        if (dateFirst.length() >= 4) {
            scanLevelFirst = LText.getInt(dateFirst.substring(0, 4));
        }

        if (dateSecond.length() >= 4) {
            String subSecond = dateSecond.substring(0, 4);
            if (LText.equal(subSecond, "00")) {
                subSecond = "01";
            }
            scanLevelSecond = LText.getInt(subSecond);
        }

        // 1989 shows as the "1990以前" label, and a value of 0 or less shows nothing. The dash is
        // used only when both sides have text, so (2010, 2014) gives "2010-2014" and (1989, 0)
        // gives "1990以前".
        String formatStartYear = "";
        if (scanLevelFirst == 1989) {
            formatStartYear = "1990以前";
        }
        if (LText.empty(formatStartYear) && scanLevelFirst > 0) {
            formatStartYear = String.valueOf(scanLevelFirst);
        }

        String formatEndYear = "";
        if (scanLevelSecond == 1989) {
            formatEndYear = "1990以前";
        }
        if (LText.empty(formatEndYear) && scanLevelSecond > 0) {
            formatEndYear = String.valueOf(scanLevelSecond);
        }

        StringBuilder sb = new StringBuilder();
        if (!LText.empty(formatStartYear) && !LText.empty(formatEndYear)) {
            sb.append(formatStartYear)
                    .append("-").append(formatEndYear);
        } else {
            sb.append(formatStartYear).append(formatEndYear);
        }
        return sb.toString();
    }

    /**
     * Each constant pairs a type code (index) with a label and a {least, most} count of years
     * after the start, which getSubLevels offers as end years.
     */
    public enum EducateExperience {

        JUNIOR(209, "初中及以下", new int[]{1, 6}),
        TECHNICAL(208, "中专/中技", new int[]{1, 5}),
        High(206, "高中", new int[]{1, 6}),
        Junior(202, "大专", new int[]{1, 5}),
        University(203, "本科", new int[]{1, 8}),
        Master(204, "硕士", new int[]{1, 5}),
        Doctor(205, "博士", new int[]{1, 8});

        private String educateStage;

        public int index;

        private int[] yearLimit;


        private EducateExperience(int index, String educateStage, int[] yearLimit) {
            this.index = index;
            this.educateStage = educateStage;
            this.yearLimit = yearLimit;
        }
    }


    /**
     * getRangeText, getTimeRangeText and the int formatEduTime each just return toRangeText. The
     * String overload parses both values with LText.getInt first.
     */
    public static String getRangeText(int start, int end) {
        return toRangeText(start, end);
    }

    public static String getTimeRangeText(int start, int end) {
        return toRangeText(start, end);
    }

    public static String formatEduTime(int start, int end) {
        return toRangeText(start, end);
    }

    public static String formatEduTime(String start, String end) {
        return toRangeText(LText.getInt(start), LText.getInt(end));
    }

    /** The start and end years of a course as the two levels a range picker opens on. */
    public static List<LevelBean> getSelectedRange(int start, int end) {
        // Labels are the plain numbers, so 1989 reads "1989" here rather than the "1990以前" label.
        List<LevelBean> range = new ArrayList<>();
        range.add(new LevelBean(start, String.valueOf(start)));
        range.add(new LevelBean(end, String.valueOf(end)));
        return range;
    }
}
