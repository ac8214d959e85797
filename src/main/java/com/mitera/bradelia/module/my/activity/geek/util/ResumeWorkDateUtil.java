package com.mitera.bradelia.module.my.activity.geek.util;

import java.util.Calendar;

/**
 * The geek's work start date, kept as an 8-digit yyyyMMdd number (workDate8). 0, or a date still
 * to come, means a fresh graduate; -1 means not given.
 */
public class ResumeWorkDateUtil {

    public static boolean isFreshGraduate(long workDate8) {
        return workDate8 == 0 || workDate8 > today8();
    }

    /** "2015.07" for 20150701; "Fresh graduate" for a fresh graduate; "" when not given. */
    public static String formatWorkDate(long workDate8) {
        if (workDate8 < 0) {
            return "";
        }
        if (isFreshGraduate(workDate8)) {
            return "Fresh graduate";
        }
        long year = workDate8 / 10000;
        long month = workDate8 / 100 % 100;
        return year + "." + (month < 10 ? "0" + month : String.valueOf(month));
    }

    /**
     * A resume item's dates as yyyyMM codes: a real start month, and an end that is 0 (up to now)
     * or a real month not before the start.
     */
    public static boolean isValidRange(int start, int end) {
        boolean startOk = start >= 190001 && start % 100 >= 1 && start % 100 <= 12;
        boolean endOk = end == 0 || (end >= start && end % 100 >= 1 && end % 100 <= 12);
        return startOk && endOk;
    }

    private static long today8() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) * 10000L + (now.get(Calendar.MONTH) + 1) * 100L + now.get(Calendar.DAY_OF_MONTH);
    }
}
