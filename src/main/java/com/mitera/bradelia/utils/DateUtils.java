/*
 * Formats times, durations and the current date, and compares calendars by day and by week. The
 * pattern and duration formats return strings for display, the getters read the current time from
 * a fresh Calendar each call, and isSameWeek moves copies of both calendars back to the first day
 * of their week and then compares those days.
 */
package com.mitera.bradelia.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them.
 */
public class DateUtils {

    /** The time in the pattern, e.g. format(t, "MM月dd日"). */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** A duration as m:ss, or h:mm:ss from an hour up (65000 ms gives "1:05"). */
    public static String formatDuration(long millis) {
        // A negative duration counts as 0. For 3725000 ms: 3725 s, 1 hour, 2 minutes, 5 seconds,
        // so "1:02:05".
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Time of day is ignored; only year and day of year must match.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameWeek(Calendar a, Calendar b) {
        return isSameDay(startOfWeek(a), startOfWeek(b));
    }

    private static Calendar startOfWeek(Calendar c) {
        // Works on a clone so the caller's calendar is not moved.
        Calendar s = (Calendar) c.clone();
        // Days since the week's first day, kept non-negative by +7. With Monday first (2) and a
        // Sunday (1): (1 - 2 + 7) % 7 = 6, so six days back.
        int diff = (s.get(Calendar.DAY_OF_WEEK) - s.getFirstDayOfWeek() + 7) % 7;
        s.add(Calendar.DAY_OF_MONTH, -diff);
        return s;
    }
}
