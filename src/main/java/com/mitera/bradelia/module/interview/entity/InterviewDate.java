/*
 * Wraps an interview timestamp as a Calendar and turns it into a display label relative to the
 * current date. buildLabel picks one text in order: same day, same week, next week, or a plain
 * month-day date. It also builds a second month-day text from string resources through the held
 * Context. compareTo treats two instants on the same calendar day as equal, so sorting groups
 * interviews by day.
 */
package com.mitera.bradelia.module.interview.entity;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.DateUtils;
import com.zalsara.lbase.util.LText;

import java.util.Calendar;

/**
 * 实体，实现Comparable
 * 使用日期归类排序
 */
public class InterviewDate implements Comparable {

    /**
     * Built once in the constructor with Calendar.getInstance, so it uses the device's default
     * time zone; both the label and the ordering read it.
     */
    private Calendar calendar;
    private Context context;

    public InterviewDate(Context context, long timestamp) {
        this.context = context;
        this.calendar = toCalendar(timestamp);
    }


    @NonNull
    private Calendar toCalendar(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    public DateLabel buildLabel() {
        DateLabel label = new DateLabel();
        Calendar today = Calendar.getInstance();
        label.dateText = getMonthDayText();
        // The same-day test must come first because a date on the current day also falls in the
        // current week.
        if (DateUtils.isSameDay(today, calendar)) {
            label.text = "今天";
        } else if (DateUtils.isSameWeek(today, calendar)) {
            label.text = getWeekdayText();
        } else {
            // today is a fresh local instance, so shifting it one week forward only makes the next
            // isSameWeek test match dates in the following week.
            today.add(Calendar.WEEK_OF_MONTH, 1);
            if (DateUtils.isSameWeek(today, calendar)) {
                String weekdayText = getWeekdayText();
                // If DAY_OF_WEEK falls outside the switch the weekday text is empty and label.text
                // stays unset.
                if (!LText.empty(weekdayText)) {
                    label.text = "下" + weekdayText;
                }
            } else {
                // Calendar.MONTH counts from zero, hence the +1: 5 March gives 3月5日. dateText is
                // cleared because the label already holds the date.
                label.text = (String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "月" +
                        (String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))) + "日";
                label.dateText = "";
            }
        }
        return label;
    }

    private String getWeekdayText() {
        String text = "";
        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayofweek) {
            case Calendar.SUNDAY:
                text = "周日";
                break;
            case Calendar.MONDAY:
                text = "周一";
                break;
            case Calendar.TUESDAY:
                text = "周二";
                break;
            case Calendar.WEDNESDAY:
                text = "周三";
                break;
            case Calendar.THURSDAY:
                text = "周四";
                break;
            case Calendar.FRIDAY:
                text = "周五";
                break;
            case Calendar.SATURDAY:
                text = "周六";
                break;
        }
        return text;
    }

    private String getMonthDayText() {
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format(context.getString(R.string.string_month_format), month) + String.format(context.getString(R.string.string_day_format), dayOfMonth);
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // o must be another InterviewDate; any other type throws ClassCastException.
        Calendar cal = ((InterviewDate) o).calendar;
        // Example: 09:00 and 15:00 on the same day return 0; 1 March against 2 March returns a
        // negative value.
        return DateUtils.isSameDay(cal, calendar) ? 0 :
                Long.compare(calendar.getTimeInMillis(), cal.getTimeInMillis());
    }

    public static class DateLabel {
        public String text;
        public String dateText;
    }

}
