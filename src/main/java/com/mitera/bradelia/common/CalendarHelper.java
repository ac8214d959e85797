/*
 * Writes interview reminders into the device calendar through the CalendarContract provider and
 * removes them again by interview id. A single local calendar under a fixed account is found or
 * created on first use, and its id is cached in a static field shared by every instance. addEvent
 * needs read and write calendar permission and reuses an identical existing event. Otherwise it
 * inserts the event plus an alert reminder and saves an InterviewCalendarBean linking the event id
 * to the interview id. deleteEvent reads that link back to delete the event and the link row, and
 * parseInterviewId pulls the interview id out of a scheme URL's query.
 */
package com.mitera.bradelia.common;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.module.contacts.entity.InterviewCalendarBean;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarHelper {
    private Context context;
    /**
     * Provider row id of the app's calendar; 0 means not yet known. Being static, one successful
     * lookup serves all instances for the rest of the process.
     */
    private static long calendarId;

    public CalendarHelper(Context context) {
        this.context = context;
    }

    /**
     * 确保自己的日历是存在的
     */
    private void ensureCalendar() {
        // Looks up before creating so an existing calendar under the same account is reused
        // instead of duplicated; if both steps yield 0, the next call tries again.
        if (calendarId <= 0) {
            calendarId = queryCalendarId();
            if (calendarId <= 0) {
                calendarId = createCalendar();
            }
        }
    }

    /**
     * 查询自己的日历Id
     */
    private long queryCalendarId() {
        String[] projection = new String[]{CalendarContract.Calendars._ID};
        Cursor cursor = null;
        long retId = 0;
        ContentResolver cr = context.getContentResolver();

        try {
            // Matches only calendars with the fixed account name and the local account type, which
            // is exactly how createCalendar registers its own calendar.
            cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, projection, CalendarContract.Calendars.ACCOUNT_NAME + "=?" + " AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?", new String[]{"calendar@bradelia.com", CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows match, the last row's id is taken; no match or any exception
                // leaves the result at 0.
                cursor.moveToLast();
                retId = cursor.getLong(0);
                return retId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return retId;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retId;
    }

    /**
     * 创建自己的日历
     *
     * @return 返回日历Id
     */
    private long createCalendar() {
        ContentResolver cr = context.getContentResolver();
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, "Interview Calendar");
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "calendar@bradelia.com");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Interview Calendar");
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.RED);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "calendar@bradelia.com");

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;

        // The provider accepts inserts into the calendars table only from a sync adapter, so the
        // URI is marked as a sync-adapter caller and carries the same account name and type as the
        // values.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "calendar@bradelia.com")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();

        Uri result = cr.insert(calendarUri, value);
        // The new row id is the URI's last path segment, e.g. a URI ending in /12 gives 12; a null
        // result from insert gives 0, which ensureCalendar and its callers treat as no calendar.
        return result != null ? Long.parseLong(result.getLastPathSegment()) : 0;
    }

    /**
     * 添加日历事件
     *
     * @param title 事件标题
     * @param desc  描述
     * @param start 开始时间（毫秒）
     * @param end   结束时间（毫秒）
     * @return 事件Id
     */
    public long addEvent(String title, String desc, long start, long end, int ahead,long interviewid) {
        // Returns 0 without touching the provider when either calendar permission is missing or no
        // calendar id could be found or created. ahead is the reminder lead time in minutes, and
        // interviewid is stored only in the link row.
        long eventId = 0;

        if (!hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            return eventId;
        }
        if (!hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            return eventId;
        }
        ensureCalendar();
        if (calendarId <= 0) {
            return eventId;
        }

        ContentResolver cr = context.getContentResolver();

        //检查该事件是否存在
        Cursor cursor = null;
        try {
            // An event with the same calendar, title, description, start and end counts as already
            // added: its first positive id is returned and no new reminder or link row is written.
            // A failing query is only logged, so insertion still goes ahead.
            cursor = cr.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID}, CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DESCRIPTION + "=? AND " + CalendarContract.Events.DTSTART + "=? AND " + CalendarContract.Events.DTEND + "=?", new String[]{String.valueOf(calendarId), title, desc, String.valueOf(start), String.valueOf(end)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long value = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
                    if (value > 0) {
                        return value;
                    }
                }
            }
        } catch (Exception e) {
            L.e("CalendarCommon", "查询日历事件异常", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        TimeZone timeZone = TimeZone.getDefault();

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, desc);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        // Timed events need a time zone; the device default is used, while start and end stay in
        // epoch milliseconds.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
        event.put(CalendarContract.Events.ALL_DAY, 0); // 0 for false, 1 for true
        Uri eventUri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri != null) {
            // The event id comes from the inserted URI's last path segment; if insert returns
            // null, no reminder or link row is written and 0 is returned.
            eventId = LText.getLong(eventUri.getLastPathSegment());

            //创建提醒
            ContentValues remindervalue = new ContentValues();
            remindervalue.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // Minutes before the start at which the alert fires, e.g. ahead 30 with a 14:00 start
            // alerts at 13:30.
            remindervalue.put(CalendarContract.Reminders.MINUTES, ahead);
            remindervalue.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, remindervalue);
            InterviewCalendarBean bean = new InterviewCalendarBean();
            bean.claendarEventId = eventId;
            bean.interviewid = interviewid;
            // This link row is what deleteEvent later looks up by interview id.
            App.get().db().save(bean);
        }
        return eventId;
    }

    /**
     * 删除日历事件
     */
    public void deleteEvent(long interviewid) {
        // Needs the same permissions and calendar as addEvent; without them nothing is deleted,
        // not even the local link row.
        if (!hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            return;
        }
        if (!hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            return;
        }
        ensureCalendar();
        if (calendarId <= 0) {
            return;
        }

        ContentResolver cr = context.getContentResolver();

        QueryBuilder queryBuilder = new QueryBuilder(InterviewCalendarBean.class);
        queryBuilder.where("interviewid=" + interviewid, null);
        // Only the first link row for the interview is used: its event is deleted by id from the
        // provider and that row is removed, so each call removes at most one event and one link
        // row.
        List<InterviewCalendarBean> interviewCalendarBeanList = App.get().db().query(queryBuilder);
        if (interviewCalendarBeanList != null && interviewCalendarBeanList.size() > 0) {
            long cid = interviewCalendarBeanList.get(0).claendarEventId;
            Uri deleteUri = null;
            deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, cid);
            int ret = cr.delete(deleteUri, null, null);
            App.get().db().delete(interviewCalendarBeanList.get(0));
            L.d("delete", "===========result:" + ret);
        }

    }

    /**
     * 判断是否具有某项权限
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static long parseInterviewId(String url) {
        // Returns -1 when the query has no interviewid value or the value does not parse as a
        // long; e.g. interviewid=123 gives 123 and interviewid=abc gives -1.
        long interviewid = -1;
        Map<String, String> map = SchemeRouter.SchemeParser.parseQuery(url);
        if (!TextUtils.isEmpty(map.get("interviewid"))) {
            try {
                interviewid = Long.valueOf(map.get("interviewid"));
            } catch (Exception e) {
            }
        }
        return interviewid;
    }
}
