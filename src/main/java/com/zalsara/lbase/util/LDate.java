/*
 * Formats and compares timestamps held as epoch milliseconds. getDate renders an instant or now,
 * and getTime renders a millisecond span as a clock time counted from local midnight of 1 January
 * 1970. The getAll helpers cut a span into whole units, using fixed 365-day years and 30-day
 * months. getTimeAgo and getTimeAgo2 pass the gap between now and a timestamp through those
 * helpers, largest unit first, to build Chinese relative phrases. isToday and isYesterday compare
 * calendar fields in the default zone, and stringToLong parses text back to milliseconds.
 */
package com.zalsara.lbase.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LDate {

    private final static String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";

    public final static String getDate(){
        return getDate(DEFAULT_FORMAT);
    }

    public final static String getDate(String formatStr){
        long currentMills = System.currentTimeMillis();

        return getDate(currentMills, formatStr);
    }

    /**
     * The sign of mills is dropped, so -1000 and 1000 format the same. The text is in the device's
     * zone (getTime() drops the calendar's), which the chat's isToday check uses to pick the pattern.
     */
    public final static String getDate(long mills,String formatStr){
        long abs = Math.abs(mills);
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        instance.setTimeInMillis(abs);
        // A new formatter is built on each call, because SimpleDateFormat keeps mutable state
        // between calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);
        String format = simpleDateFormat.format(instance.getTime());
        return format;
    }

    public final static String getTime(long time){
        return getTime(time, DEFAULT_FORMAT);
    }

    public final static String getTime(long time,String formatStr) {

        long abs = Math.abs(time);
        String result = "";
        try {
            // Parsing "1970" gives local midnight of 1 January 1970, which is the negated zone
            // offset, and adding it cancels the offset when formatting. At UTC+8 it is -28800000,
            // so time 3661000 with "HH:mm:ss" gives "01:01:01"; a span of a day or more spills
            // into the date fields.
            long tz1970 = new SimpleDateFormat("yyyy").parse("1970").getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);
            result = simpleDateFormat.format(new Date(abs + tz1970));
        } catch (ParseException e) {
            // Only ParseException is caught and gives the empty string; an invalid formatStr still
            // throws IllegalArgumentException from the SimpleDateFormat constructor.
            return result;
        }

        return result;
    }

    public final static long getAllYear(long mills){
        // Integer division truncates toward zero, so partial units are dropped; a span under one
        // unit gives 0, and a negative span gives 0 or a negative count.
        return mills / (365 * 24 * 3600 * 1000L);
    }

    public final static long getAllMonth(long mills){
        // Converts to whole days first and then to 30-day months: 45 days gives 1 and 60 days
        // gives 2.
        return mills / (3600 * 24 * 1000L) / 30L;
    }

    public final static long getAllDay(long mills){
        return mills / (3600 * 24 * 1000L);
    }

    public final static long getAllHour(long mills){
        return mills / (3600 * 1000L);
    }

    public final static long getAllMinute(long mills){
        return mills / (60 * 1000L);
    }

    public final static long getAllSecond(long mills){
        return mills / 1000L;
    }

    // 返回相对当前时间的描述，如 3天前、2周前、刚刚
    public final static String getTimeAgo(long mills){
        String result;
        long currentMills = System.currentTimeMillis();
        // A future mills makes interval negative, so every unit count is zero or below and the
        // result falls through to "刚刚".
        long interval = currentMills - mills;

        long allYear = getAllYear(interval);
        if(allYear > 0L){
            result = allYear +"年前";
        }else{
            long allMonth = getAllMonth(interval);
            if( allMonth > 0L){
                result = allMonth+"个月前";
            }else {
                long allDay = getAllDay(interval);
                if(allDay > 0L){
                    // Days are whole elapsed 24-hour spans, not calendar days, so 23 hours ago
                    // still reports hours even across midnight. From 7 to 29 days the result is in
                    // weeks: 10 days gives 10/7 = 1 and 29 gives 4. At 30 days the month branch
                    // above has already been taken.
                    if(allDay < 7L){
                        if(allDay == 1L){
                            result = "昨天";
                        }else if(allDay == 2L){
                            result = "前天";
                        }else{
                            result = allDay+"天前";
                        }
                    }else{
                        result = allDay / 7L+"周前";
                    }

                }else{
                    long allHour = getAllHour(interval);
                    if(allHour > 0L){
                        result = allHour+"小时前";
                    }else{

                        long allMinute = getAllMinute(interval);
                        if(allMinute > 0L){
                            result = allMinute+"分钟前";
                        }else{
                            result = "刚刚";
                        }
                    }
                }
            }
        }
        return result;
    }

    // 昨天10:53
    // 前天19:54
    // 2015-01-10 10:50
    public final static String getTimeAgo2(long mills){
        String result;
        long currentMills = System.currentTimeMillis();
        long interval = currentMills - mills;

        long allYear = getAllYear(interval);
        if(allYear > 0L){
            result = allYear +"年前";
        }else{
            long allMonth = getAllMonth(interval);
            if( allMonth > 0L){
                result = allMonth+"个月前";
            }else {
                long allDay = getAllDay(interval);
                if(allDay > 0L){
                    if(allDay == 1L){
                        // The HH:mm suffix is the clock time of mills in the device's default
                        // zone. Day counts from 3 to 29 get the full date instead of weeks.
                        result = "昨天"+new SimpleDateFormat("HH:mm").format(new Date(mills));
                    }else if(allDay == 2L){
                        result = "前天"+new SimpleDateFormat("HH:mm").format(new Date(mills));
                    }else{
                        result = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mills));
                    }

                }else{
                    long allHour = getAllHour(interval);
                    if(allHour > 0L){
                        result = allHour+"小时前";
                    }else{

                        long allMinute = getAllMinute(interval);
                        if(allMinute > 0L){
                            result = allMinute+"分钟前";
                        }else {
                            // Seconds are reported only below one minute; an interval under 1000
                            // ms gives "刚刚".
                            long allSecond = getAllSecond(interval);
                            if(allSecond > 0L){
                                result = allSecond+"秒前";
                            }else{
                                result = "刚刚";
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 是否是今天
     */
    public final static boolean isToday(long time){
        Calendar calNow = Calendar.getInstance(Locale.getDefault());
        calNow.setTime(new Date(System.currentTimeMillis()));

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(new Date(time));

        boolean result = false;
        // Calendar.getInstance(Locale) uses the default zone, so day, month and year are compared
        // in device time, and all three must match.
        if (calNow.get(Calendar.DAY_OF_MONTH) == calendar
                .get(Calendar.DAY_OF_MONTH)
                && calNow.get(Calendar.MONTH) == calendar
                .get(Calendar.MONTH)) {
            result = calNow.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
        }

        return result;
    }

    /**
     * 是否是昨天
     * 返回值:true 是的/false 不是
     */
    public static boolean isYesterday(long time){
        Calendar calNow = Calendar.getInstance(Locale.getDefault());
        calNow.setTime(new Date(System.currentTimeMillis()));
        // Uses add rather than roll, so on 1 January the shifted date becomes 31 December of the
        // prior year, and the year comparison still matches.
        calNow.add(Calendar.DAY_OF_YEAR, -1);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(new Date(time));

        boolean result = false;
        if (calNow.get(Calendar.DAY_OF_MONTH) == calendar
                .get(Calendar.DAY_OF_MONTH)
                && calNow.get(Calendar.MONTH) == calendar
                .get(Calendar.MONTH)) {
            result = calNow.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
        }

        return result;

    }

    public static long stringToLong(String strTime, String formatType){
        long time ;
        try {
            SimpleDateFormat format = new SimpleDateFormat(formatType);
            Date date = format.parse(strTime);
            time = date.getTime();
        } catch (Throwable e) {
            time = System.currentTimeMillis();
        }
        return time;

    }
}
