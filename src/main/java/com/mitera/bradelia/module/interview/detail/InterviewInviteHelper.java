/*
 * Runs the boss-side flow for inviting a contact to an interview: choosing one of the login user's
 * jobs, picking a date and a half-hour time slot on wheel dialogs, then posting the invitation.
 * Two network calls fill shared state first: loadGeekStatus stores both credit values, and
 * loadAppointments replaces the appointments list. The date and time option builders read that
 * list to mark booked days and slots. Picks from both wheels go through one listener, which writes
 * selectedDate or selectedTime and updates the view. onInviteClick checks the selection, work
 * address and credits, may show a conflict, bad-record or trust dialog, and ends in
 * postInvitation. On success, postInvitation clears the contact's pending invite fields,
 * broadcasts the new status, stores the extra tag and finishes the activity.
 */
package com.mitera.bradelia.module.interview.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.InterviewConflictDialog;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.interview.entity.InterviewDateTimeSelectBean;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.utils.DateUtils;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.wheelview.InterviewTimeWheelDialog;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.bradelia.api.BossGetGeekInterviewStatusRequest;
import net.bradelia.api.BossGetGeekInterviewStatusResponse;
import net.bradelia.api.BossInterviewPostRequest;
import net.bradelia.api.BossInterviewPostResponse;
import net.bradelia.api.GetInterviewAppointmentsRequest;
import net.bradelia.api.GetInterviewAppointmentsResponse;
import net.bradelia.api.bean.ServerInterviewAppointmentBean;
import net.bradelia.base.BaseApiCallback;

public class InterviewInviteHelper {
    private Activity activity;
    
    /**
     * Receives every UI update this helper makes (tips, list state, progress dialog) and also
     * supplies the extra tag that postInvitation sends and saves.
     */
    private InterviewListView view;
    
    private ContactBean contact;
    private List<JobBean> jobList;
    /**
     * Set by selectContactJob when a job id equals the contact's jobId, or directly by setJob.
     * postInvitation and trackEvent read it without a null check.
     */
    private JobBean job;
    
    /**
     * Its timestamp is a moment inside the chosen day, not midnight. Items from buildDateOptions
     * carry the current time of day shifted by whole days.
     */
    private InterviewDateTimeSelectBean selectedDate;
    /**
     * Its timestamp is the exact slot instant. handleExistingAppointment and countAppointmentsAt
     * compare it to appointment times with plain equality.
     */
    private InterviewDateTimeSelectBean selectedTime;
    /**
     * Both dialogs are created lazily on first show and then reused. The date wheel keeps the
     * options it was first given.
     */
    private InterviewTimeWheelDialog dateWheel;
    private InterviewTimeWheelDialog timeWheel;
    
    /**
     * Both stay 0 until loadGeekStatus succeeds. A value of 2 in oppositeCredit leads to the
     * bad-record dialog, and a value of 2 in selfCredit leads to the trust dialog.
     */
    private int selfCredit, oppositeCredit;
    /**
     * Becomes true only when setDefaultDate gets a positive timestamp, and is reported as p7 in
     * the invite event.
     */
    private boolean dateChosen = false;
    /**
     * Empty until loadAppointments succeeds, so pickers built before then mark no day or slot as
     * booked.
     */
    private List<ServerInterviewAppointmentBean> appointments = new ArrayList<>();
    
    public InterviewInviteHelper(Activity activity, InterviewListView view) {
        this.activity = activity;
        this.view = view;
    }
    
    /**
     * Stores the contact, sorts the login user's filtered jobs by most recent refresh, keeps them
     * as jobList, and picks the one whose id equals contact.jobId. Returns null when there is no
     * login user, no boss info, or the filtered list is null or empty; jobList and job are then
     * left unchanged. If no job matches, job keeps its earlier value and that value is returned.
     */
    public JobBean selectContactJob(ContactBean contact) {
        this.contact = contact;
        UserBean user = UserManager.getLoginUser();
        BossInfoBean bossInfo = null;
        if (user != null) {
            bossInfo = user.bossInfo;
        }
        if (bossInfo != null) {
            List<JobBean> jobs = UserManager.filterJobList(bossInfo.jobList);
            if (jobs != null && !jobs.isEmpty()) {
                // Orders jobs by refreshTimeLong, largest first, so refresh times 200, 100 and 300
                // come out as 300, 200, 100. Equal times keep their order because Collections.sort
                // is stable.
                Collections.sort(jobs, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareRefreshTime((JobBean) o1, (JobBean) o2);
                    }
                    
                    public int compareRefreshTime(JobBean job1, JobBean job2) {
                        if (job1.refreshTimeLong > job2.refreshTimeLong) {
                            return -1;
                        } else if (job1.refreshTimeLong == job2.refreshTimeLong) {
                            return 0;
                        }
                        return 1;
                    }
                });
                this.jobList = jobs;
                for (JobBean j : jobs) {
                    if (j.id == contact.jobId) {
                        this.job = j;
                        break;
                    }
                }
                return job;
            }
        }
        return null;
    }
    
    public List<JobBean> getJobs() {
        return jobList;
    }
    
    public JobBean getJob() {
        return job;
    }
    
    public void setJob(JobBean job) {
        this.job = job;
    }
    
    public ContactBean getContact() {
        return contact;
    }
    
    /**
     * Preselects both the date and the time from one timestamp. Zero or a negative value leaves
     * all state and the view unchanged.
     */
    public void setDefaultDate(long timestamp) {
        if (timestamp > 0) {
            this.dateChosen = true;
            Calendar dateCalendar = Calendar.getInstance(Locale.getDefault());
            dateCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            dateCalendar.setTimeInMillis(timestamp);
            dateCalendar.add(Calendar.DAY_OF_YEAR, 1);
            dateCalendar.add(Calendar.DAY_OF_YEAR, -1);
            selectedDate = new InterviewDateTimeSelectBean(timestamp);
            Calendar today = Calendar.getInstance(Locale.getDefault());
            today.setTimeInMillis(System.currentTimeMillis());
            today.setFirstDayOfWeek(Calendar.MONDAY);
            // today is moved one day ahead to test whether the timestamp falls on tomorrow. The
            // else branch moves it back before comparing weeks.
            today.add(Calendar.DAY_OF_YEAR, 1);
            if (DateUtils.isSameDay(dateCalendar, today)) {
                selectedDate.content = selectedDate.displayContent = "明日-" + formatMonthDay(dateCalendar);
            } else {
                today.add(Calendar.DAY_OF_YEAR, -1);
                // Uses the weekday label with a "下" or "下下" prefix depending on the week
                // difference. A date three or more weeks past the current week gets a null label.
                selectedDate.content = selectedDate.displayContent = formatDateLabel(dateCalendar, today);
            }
            view.showListTip(selectedDate.displayContent);
            // The time label is the zero-padded hour and minute of the same timestamp, so 9:05
            // becomes "09:05".
            InterviewDateTimeSelectBean currentTime = new InterviewDateTimeSelectBean(timestamp, formatHourMinute(dateCalendar));
            currentTime.displayContent = formatHourMinute(dateCalendar);
            this.selectedTime = currentTime;
            view.showListState(false, selectedTime.displayContent);
        }
    }
    
    public InterviewDateTimeSelectBean getSelectedDate() {
        return selectedDate;
    }
    
    public InterviewDateTimeSelectBean getSelectedTime() {
        return selectedTime;
    }
    
    /**
     * Shows a progress dialog while the request runs and dismisses it on completion. On success it
     * stores both credits, shows the opposite credit and logs a show event. trackEvent reads
     * contact.friendId and job.id, so selectContactJob must have set both before a response
     * arrives.
     */
    public void loadGeekStatus(long geekId) {
        BossGetGeekInterviewStatusRequest request = new BossGetGeekInterviewStatusRequest(new BaseApiCallback<BossGetGeekInterviewStatusResponse>() {
            @Override
            public void onStart() {
                view.showProgressDialog(activity.getString(R.string.loading));
            }
            
            @Override
            public void onSuccess(HttpResponse2<BossGetGeekInterviewStatusResponse> response) {
                BossGetGeekInterviewStatusResponse result = response.resp;
                if (result != null) {
                    oppositeCredit = result.oppositeCredit;
                    selfCredit = result.selfCredit;
                    view.showListStatus(oppositeCredit);
                    trackEvent("chat-interview-invite-show");
                }
            }
            
            @Override
            public void onComplete() {
                view.dismissProgressDialog();
            }
            
            @Override
            public void onFailed(ErrorReason errorReason) {
                // On failure the credits keep their previous values, which are 0 on first load, so
                // no credit dialog is triggered.
                T.ss(errorReason.getErrReason());
            }
        });
        request.geekId = geekId;
        HttpExecutor.execute(request);
    }
    
    /**
     * Runs without progress UI. A response with a body replaces the whole list, even with an empty
     * list. A null body or a failure leaves the previous list in place.
     */
    public void loadAppointments() {
        GetInterviewAppointmentsRequest request = new GetInterviewAppointmentsRequest(new BaseApiCallback<GetInterviewAppointmentsResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetInterviewAppointmentsResponse> response) {
                GetInterviewAppointmentsResponse result = response.resp;
                if (result != null) {
                    appointments.clear();
                    if (!LList.isEmpty(result.appointments)) {
                        appointments.addAll(result.appointments);
                    }
                }
            }
            
            @Override
            public void onComplete() {
            
            }
            
            @Override
            public void onFailed(ErrorReason errorReason) {
            
            }
        });
        HttpExecutor.execute(request);
    }
    
    /**
     * Moves selectedTime onto the newly picked day and keeps its hour and minute. For example,
     * 14:30 on the 3rd becomes 14:30 on the 5th when the 5th is picked. If the new day is today,
     * the time is cleared instead and must be picked again from today's list, which starts two
     * hours after now.
     */
    private void alignTimeToDate(long dateTimestamp) {
        if (selectedTime != null) {
            long now = System.currentTimeMillis();
            Calendar newCalendar = Calendar.getInstance(Locale.getDefault());
            newCalendar.setTimeInMillis(now);
            Calendar oldCalendar = Calendar.getInstance(Locale.getDefault());
            oldCalendar.setTimeInMillis(dateTimestamp);
            Calendar timeCalendar = Calendar.getInstance(Locale.getDefault());
            timeCalendar.setTimeInMillis(selectedTime.timestamp);
            timeCalendar.set(Calendar.YEAR, oldCalendar.get(Calendar.YEAR));
            timeCalendar.set(Calendar.MONTH, oldCalendar.get(Calendar.MONTH));
            timeCalendar.set(Calendar.DATE, oldCalendar.get(Calendar.DATE));
            selectedTime.timestamp = timeCalendar.getTimeInMillis();
            if (DateUtils.isSameDay(oldCalendar, newCalendar)) {
                selectedTime = null;
                view.showListState(true, null);
            }
        }
    }
    
    /**
     * Shared by both wheels. Type 1 is the date wheel and type 2 is the time wheel, matching the
     * constructor arguments in showDatePicker and showTimePicker.
     */
    private InterviewTimeWheelDialog.OnInterviewTimePickedListener pickerListener = new InterviewTimeWheelDialog.OnInterviewTimePickedListener() {
        @Override
        public void onTimePicked(InterviewDateTimeSelectBean picked, int wheelType) {
            if (wheelType == 1) {
                selectedDate = picked;
                if (selectedDate != null) {
                    view.showListTip(selectedDate.displayContent);
                    // A date pick realigns the stored time, while a null pick only clears the tip
                    // and keeps selectedTime as it was.
                    alignTimeToDate(selectedDate.timestamp);
                } else {
                    view.showListTip("");
                }
            } else if (wheelType == 2) {
                selectedTime = picked;
                view.showListState(false, selectedTime != null ? selectedTime.displayContent : "");
            }
        }
    };
    
    /**
     * The first call builds the date options and opens the wheel at index 0. Later calls keep the
     * options built the first time and only move the wheel to selectedDate.
     */
    public void showDatePicker() {
        if (dateWheel == null) {
            List<InterviewDateTimeSelectBean> dateTimes = buildDateOptions();
            if (LList.isEmpty(dateTimes)) {
                T.ss("计算日期失败");
                return;
            } else {
                dateWheel = new InterviewTimeWheelDialog(activity, 1);
                dateWheel.setTitle("面试日期");
                dateWheel.setSelectedIndex(0);
                dateWheel.setListener(pickerListener);
                dateWheel.setTimes(dateTimes);
            }
        } else {
            dateWheel.setSelectedTime(selectedDate);
        }
        dateWheel.show();
    }
    
    /**
     * Builds the date list: today only before 18:30, tomorrow always, then each following day
     * while formatDateLabel returns a label. With Monday-first weeks, a Wednesday start runs
     * through Sunday of the week after next. Days with appointments get a count appended to
     * content, while displayContent stays plain.
     */
    private List<InterviewDateTimeSelectBean> buildDateOptions() {
        // Keys are the calendar day (year, month and day) of each appointment, and only the first
        // appointment per day is kept. The map only records presence; counts come from
        // countAppointmentsOnDay.
        LongSparseArray<ServerInterviewAppointmentBean> appDays = new LongSparseArray<>();
        if (!LList.isEmpty(appointments)) {
            for (ServerInterviewAppointmentBean appBean : appointments) {
                // dayKey yields an int, which is widened to the long key of the sparse array.
                int key = dayKey(appBean.appointTime);
                if (appDays.indexOfKey(key) < 0) {
                    appDays.put(key, appBean);
                }
            }
        }
        List<InterviewDateTimeSelectBean> dateTimes = new ArrayList<>();
        long now = System.currentTimeMillis();
        // The reference "now" that formatDateLabel measures week differences from.
        Calendar last = Calendar.getInstance(Locale.getDefault());
        last.setFirstDayOfWeek(Calendar.MONDAY);
        last.setTimeInMillis(now);
        last.add(Calendar.DAY_OF_YEAR, 1);
        last.add(Calendar.DAY_OF_YEAR, -1);
        Calendar current = Calendar.getInstance(Locale.getDefault());
        current.setFirstDayOfWeek(Calendar.MONDAY);
        current.setTimeInMillis(now);
        int hour = current.get(Calendar.HOUR_OF_DAY);
        int minute = current.get(Calendar.MINUTE);
        // Today is offered only before 18:30. At 18:29 it is listed, and at 18:30 the list starts
        // with tomorrow.
        if (hour < 18 || (hour == 18 && minute < 30)) {
            InterviewDateTimeSelectBean item = new InterviewDateTimeSelectBean(current.getTimeInMillis());
            item.content = item.displayContent = "今日-" + formatMonthDay(current);
            if (appDays.indexOfKey(dayKey(current.getTimeInMillis())) >= 0) {
                item.hasSetAppointment = true;
                item.appointmentCount = countAppointmentsOnDay(current.getTimeInMillis());
                item.content = activity.getString(R.string.string_interview_on_date_with_count, item.content, item.appointmentCount);
            }
            dateTimes.add(item);
        }
        // Adding DAY_OF_MONTH rolls over month and year ends, so the last day of a month is
        // followed by day 1 of the next month.
        current.add(Calendar.DAY_OF_MONTH, 1);
        InterviewDateTimeSelectBean item = new InterviewDateTimeSelectBean(current.getTimeInMillis());
        item.content = item.displayContent = "明日-" + formatMonthDay(current);
        if (appDays.indexOfKey(dayKey(current.getTimeInMillis())) >= 0) {
            item.hasSetAppointment = true;
            item.appointmentCount = countAppointmentsOnDay(current.getTimeInMillis());
            item.content = activity.getString(R.string.string_interview_on_date_with_count, item.content, item.appointmentCount);
        }
        dateTimes.add(item);
        // This loop stops only when formatDateLabel returns null, which happens once the day is
        // three or more weeks past the current week.
        while (true) {
            current.add(Calendar.DAY_OF_MONTH, 1);
            String label = formatDateLabel(current, last);
            if (label == null) {
                break;
            }
            item = new InterviewDateTimeSelectBean(current.getTimeInMillis());
            item.content = item.displayContent = label;
            if (appDays.indexOfKey(dayKey(current.getTimeInMillis())) >= 0) {
                item.hasSetAppointment = true;
                item.appointmentCount = countAppointmentsOnDay(current.getTimeInMillis());
                item.content = activity.getString(R.string.string_interview_on_date_with_count, item.content, item.appointmentCount);
            }
            dateTimes.add(item);
        }
        return dateTimes;
    }

    /**
     * Matches by calendar day, so year, month and day must all be equal.
     */
    private int countAppointmentsOnDay(long timestamp) {
        int count = 0;
        if (!LList.isEmpty(appointments)) {
            for (ServerInterviewAppointmentBean bean : appointments) {
                if (bean != null) {
                    // Counts every non-null appointment whose dayKey equals that of the given
                    // timestamp, whatever its time of day.
                    count += dayKey(bean.appointTime) == dayKey(timestamp) ? 1 : 0;
                }
            }
        }
        return count;
    }
    
    /**
     * Returns only the day of the month, so the 5th of any month gives 5.
     */
    private int dayOfMonth(long timestamp) {
        Calendar date = Calendar.getInstance(Locale.getDefault());
        date.setTimeInMillis(timestamp);
        return date.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * Packs the year, zero-based month and day into one int. For example, day 5 of the third month
     * gives year × 10000 + 205. Each calendar day gets a distinct key because month and day stay
     * below 100.
     */
    private int dayKey(long timestamp) {
        Calendar date = Calendar.getInstance(Locale.getDefault());
        date.setTimeInMillis(timestamp);
        return date.get(Calendar.YEAR) * 10000 + date.get(Calendar.MONTH) * 100 + date.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * A week difference of 0 gives the plain weekday label, 1 adds the "下" prefix and 2 adds "下下".
     * Any other difference returns null, which ends the date list.
     */
    private String formatDateLabel(Calendar date, Calendar last) {
        int diffWeek = weekDiff(date, last);
        String label = null;
        if (diffWeek <= 0) {
            label = weekdayName(date) + "-" + formatMonthDay(date);
        } else if (diffWeek == 1) {
            label = "下" + weekdayName(date) + "-" + formatMonthDay(date);
        } else if (diffWeek == 2) {
            label = "下下" + weekdayName(date) + "-" + formatMonthDay(date);
        }
        return label;
    }
    
    /**
     * Subtracts the WEEK_OF_YEAR numbers. When d1's number is smaller, as across a year end, it
     * adds d2's maximum week count: week 1 against week 52 of a 52-week year gives 1 + 52 − 52 =
     * 1. The week numbers depend on each calendar's first day of week.
     */
    private int weekDiff(Calendar d1, Calendar d2) {
        int diffWeek = d1.get(Calendar.WEEK_OF_YEAR) >= d2.get(Calendar.WEEK_OF_YEAR)
                ? d1.get(Calendar.WEEK_OF_YEAR) - d2.get(Calendar.WEEK_OF_YEAR)
                : d1.get(Calendar.WEEK_OF_YEAR) + d2.getActualMaximum(Calendar.WEEK_OF_YEAR) - d2.get(Calendar.WEEK_OF_YEAR);
        return diffWeek;
    }
    
    private String formatMonthDay(Calendar date) {
        // Calendar.MONTH is zero-based, hence the +1: the 5th of the third month prints as "3月5日".
        return (date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DATE) + "日";
    }
    
    private String weekdayName(Calendar d) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 maps Sunday to 0 and
        // Monday to 1.
        int week = d.get(Calendar.DAY_OF_WEEK) - 1;
        switch (week) {
            case 1:
                return "周一";
            case 2:
                return "周二";
            case 3:
                return "周三";
            case 4:
                return "周四";
            case 5:
                return "周五";
            case 6:
                return "周六";
            case 0:
            default:
                return "周日";
        }
    }
    
    /**
     * Needs a selected date. It rebuilds the slot list on every call, so today's list always
     * reflects the current time. An empty list means no slot is left on that day.
     */
    public void showTimePicker() {
        if (selectedDate == null) {
            T.ss("请先选择日期后再操作");
        } else {
            List<InterviewDateTimeSelectBean> options = buildTimeOptions(selectedDate.timestamp);
            if (options.isEmpty()) {
                T.ss("面试时间已过，请选择其它日期");
            } else {
                if (timeWheel == null) {
                    timeWheel = new InterviewTimeWheelDialog(activity, 2);
                    timeWheel.setTitle("面试时间");
                    timeWheel.setListener(pickerListener);
                }
                timeWheel.setTimes(options);
                if (selectedTime == null) {
                    // a full day (08:00-20:30) has 26 slots; index 4 is 10:00
                    timeWheel.setSelectedIndex(options.size() == 26 ? 4 : 0);
                } else {
                    // Moves the wheel back to the time picked earlier.
                    timeWheel.setSelectedTime(selectedTime);
                }
                timeWheel.show();
            }
        }
    }
    
    /**
     * For today, slots start two hours after now and end at today's 20:30. For any other day they
     * run from 08:00 to 20:30. At 15:10 today the start is 17:10, rounded up to 17:30, which gives
     * seven slots from 17:30 to 20:30.
     */
    private List<InterviewDateTimeSelectBean> buildTimeOptions(long date) {
        Calendar preCalendar = Calendar.getInstance(Locale.getDefault());
        preCalendar.setTimeInMillis(date);
        long now = System.currentTimeMillis();
        Calendar curCalendar = Calendar.getInstance(Locale.getDefault());
        curCalendar.setTimeInMillis(now);
        List<InterviewDateTimeSelectBean> options = null;
        if (DateUtils.isSameDay(preCalendar, curCalendar)) {
            curCalendar.add(Calendar.HOUR_OF_DAY, 2);
            long start = curCalendar.getTimeInMillis();
            // Resets to now so that the end is 20:30 on today's date, not on a date two hours
            // ahead.
            curCalendar.setTimeInMillis(now);
            curCalendar.set(Calendar.HOUR_OF_DAY, 20);
            curCalendar.set(Calendar.MINUTE, 30);
            curCalendar.set(Calendar.SECOND, 0);
            curCalendar.set(Calendar.MILLISECOND, 0);
            long end = curCalendar.getTimeInMillis();
            options = buildTimeSlots(start, end, date);
        } else {
            preCalendar.set(Calendar.HOUR_OF_DAY, 8);
            preCalendar.set(Calendar.MINUTE, 0);
            preCalendar.set(Calendar.SECOND, 0);
            preCalendar.set(Calendar.MILLISECOND, 0);
            long start = preCalendar.getTimeInMillis();
            preCalendar.set(Calendar.HOUR_OF_DAY, 20);
            preCalendar.set(Calendar.MINUTE, 30);
            preCalendar.set(Calendar.SECOND, 0);
            preCalendar.set(Calendar.MILLISECOND, 0);
            long end = preCalendar.getTimeInMillis();
            options = buildTimeSlots(start, end, date);
        }
        return options;
    }
    
    /**
     * Returns an empty list when start is after end. Otherwise it rounds start up to a half hour
     * (10:10 becomes 10:30, 10:40 becomes 11:00) and adds one slot every 30 minutes up to and
     * including end.
     */
    private List<InterviewDateTimeSelectBean> buildTimeSlots(long start, long end, long date) {
        List<InterviewDateTimeSelectBean> options = new ArrayList<>();
        if (start <= end) {
            LongSparseArray<ServerInterviewAppointmentBean> appTimes = new LongSparseArray<>();
            if (!LList.isEmpty(appointments)) {
                for (ServerInterviewAppointmentBean appBean : appointments) {
                    // Keeps appointments whose day of month matches the selected date, keyed by
                    // their exact timestamp. Only the first appointment per timestamp is stored.
                    if ((dayOfMonth(appBean.appointTime) == dayOfMonth(date))
                            && appTimes.indexOfKey(appBean.appointTime) < 0) {
                        appTimes.put(appBean.appointTime, appBean);
                    }
                }
            }
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(start);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if (minute != 0) {
                if (minute < 30) {
                    minute = 30;
                } else {
                    minute = 0;
                    // At 23:40, hour becomes 24. Calendar's lenient set rolls that to 00:00 of the
                    // next day, which lies past end, so no slot is added.
                    hour = hour + 1;
                }
            }
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            // Seconds and milliseconds are zeroed, so a start of 10:00:45 produces a 10:00:00
            // slot.
            calendar.set(Calendar.MILLISECOND, 0);
            while (calendar.getTimeInMillis() <= end) {
                InterviewDateTimeSelectBean item = new InterviewDateTimeSelectBean(calendar.getTimeInMillis());
                item.displayContent = formatHourMinute(calendar);
                item.content = item.displayContent;
                // A slot is marked only when an appointment time equals the slot instant to the
                // millisecond.
                if (appTimes.indexOfKey(calendar.getTimeInMillis()) >= 0) {
                    item.hasSetAppointment = true;
                    item.appointmentCount = countAppointmentsAt(calendar.getTimeInMillis());
                    item.content = activity.getString(R.string.string_interview_on_date_with_count, item.displayContent, item.appointmentCount);
                }
                options.add(item);
                calendar.add(Calendar.MINUTE, 30);
            }
        }
        return options;
    }
    
    /**
     * Counts non-null appointments at exactly this instant, so a time differing by any number of
     * milliseconds is not counted.
     */
    private int countAppointmentsAt(long timestamp) {
        int count = 0;
        if (!LList.isEmpty(appointments)) {
            for (ServerInterviewAppointmentBean bean : appointments) {
                if (bean != null) {
                    count += bean.appointTime == timestamp ? 1 : 0;
                }
            }
        }
        return count;
    }
    
    private static String formatHourMinute(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
    }
    
    /**
     * Checks run in order: a time must be picked, the job must have a work address, and an
     * opposite credit of 2 first shows the bad-record dialog, whose confirm button continues to
     * sendOrConfirm.
     */
    public void onInviteClick() {
        if (selectedTime == null) {
            T.ss(R.string.string_interview_invitation_time_date);
        } else if (TextUtils.isEmpty(job.workAddress)) {
            T.ss(R.string.string_interview_invitation_location);
        } else if (oppositeCredit == 2) {
            showBadRecordDialog();
        } else {
            sendOrConfirm();
        }
    }

    /**
     * Returns true only when a conflict dialog was shown. That needs an appointment at exactly
     * the selected time, and the appointment's job among the login
     * user's jobs. Otherwise the caller continues straight away.
     */
    private boolean handleExistingAppointment() {
        boolean handled = false;
        ServerInterviewAppointmentBean oldAppointment = null;
        if (!LList.isEmpty(appointments)) {
            for (ServerInterviewAppointmentBean appBean : appointments) {
                // Takes the first non-null appointment at exactly the selected instant and skips
                // the rest.
                if (appBean != null && appBean.appointTime == selectedTime.timestamp) {
                    oldAppointment = appBean;
                    break;
                }
            }
        }
        if (oldAppointment != null) {
            // Looks the job up in UserManager.getJobList for the login user, not in the sorted
            // jobList.
            List<JobBean> jobs = UserManager.getJobList(UserManager.getLoginUser());
            JobBean oldJob = null;
            if (!LList.isEmpty(jobs)) {
                for (JobBean jobBean : jobs) {
                    if (jobBean != null && jobBean.id == oldAppointment.jobId) {
                        oldJob = jobBean;
                        break;
                    }
                }
            }
            if (oldJob != null) {
                InterviewConflictDialog confirm = new InterviewConflictDialog(activity, oldAppointment, oldJob);
                confirm.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the conflict applies the same self-credit check as
                        // sendOrConfirm before posting.
                        if (selfCredit == 2) {
                            showTrustDialog();
                        } else {
                            postInvitation();
                        }
                    }
                });
                confirm.show();
                handled = true;
            }
        }
        return handled;
    }
    
    /**
     * The confirm button logs a credit event and continues to sendOrConfirm. If the activity is
     * finishing, nothing is shown and the flow stops here.
     */
    private void showBadRecordDialog() {
        CommonDialog confirm = new CommonDialog.Builder(activity)
                .setDefaultCustomType()
                .setTitleRes(R.string.string_accept_interview_bad_record_title)
                .setMessageRes(R.string.string_accept_interview_bad_record_desc)
                .setCancelTextRes(R.string.string_think_twice)
                .setConfirmButtonRes(R.string.string_accept, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent("chat-interview-credit-done");
                        sendOrConfirm();
                    }
                })
                .create();
        if (!activity.isFinishing()) {
            confirm.show();
        }
    }
    
    /**
     * The confirm button logs an ensure event and posts. If the activity is finishing, nothing is
     * shown and no invitation is sent.
     */
    private void showTrustDialog() {
        CommonDialog confirm = new CommonDialog.Builder(activity)
                .setDefaultCustomType()
                .setTitleRes(R.string.string_accept_interview_trust_title)
                .setMessageRes(R.string.string_boss_accept_interview_trust_desc)
                .setCancelTextRes(R.string.string_think_twice)
                .setConfirmButtonRes(R.string.string_accept_attend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent("chat-interview-ensure-done");
                        postInvitation();
                    }
                })
                .create();
        if (!activity.isFinishing()) {
            confirm.show();
        }
    }
    
    /**
     * When a conflict dialog is shown, that dialog continues the flow. Otherwise a self credit of
     * 2 shows the trust dialog, and any other value posts directly.
     */
    private void sendOrConfirm() {
        boolean handled = handleExistingAppointment();
        if (!handled) {
            if (selfCredit == 2) {
                showTrustDialog();
            } else {
                postInvitation();
            }
        }
    }
    
    /**
     * Logs the invite event and shows the progress dialog before checking the ids and the time.
     */
    private void postInvitation() {
        Analytics.create()
                .setAction("chat-interview-invite")
                .addParam("p", String.valueOf(contact.friendId))
                .addParam("p2", String.valueOf(job.id))
                .addParam("p6", oppositeCredit == 2 ? "1" : "0")
                .addParam("p7", dateChosen ? "1" : "0")// 日期是否是通过默认值选中的
                .send();
        
        // Read before the request and declared final so the success callback can save the same tag
        // that was sent.
        final String addition = view.getListTag();
        view.showProgressDialog(activity.getString(R.string.loading));
        long geekId = contact.friendId;
        long jobId = job.id;
        long appointTime = selectedTime.timestamp;
        long expectId = contact.jobIntentId;
        // Needs a positive geek id and job id, and then a positive appointment time, before any
        // request is sent.
        if (geekId > 0 && jobId > 0) {
            if (appointTime <= 0) {
                T.ss(R.string.string_interview_invitation_time_date);
            } else {
                BossInterviewPostRequest requestInterview = new BossInterviewPostRequest(new BaseApiCallback<BossInterviewPostResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<BossInterviewPostResponse> response) {
                        BossInterviewPostResponse result = response.resp;
                        if (result != null) {
                            if (contact != null) {
                                // Clears the contact's pending invite text, protocol and timeout,
                                // and persists the change through ContactManager.
                                contact.createInterviewText = null;
                                contact.createInterviewProtocol = null;
                                contact.createInterviewTimeout = 0L;
                                ContactManager.getInstance().saveContact(contact);
                            }
                            broadcastResult(result.interviewId, result.status, result.statusDesc);
                            saveRecentOther(addition);
                            T.ss(R.string.string_send_interview_success);
                            // Broadcasting and saving the tag happen before the activity is
                            // finished.
                            ActivityNavigator.finishActivity(activity);
                        }
                    }
                    
                    @Override
                    public void onComplete() {
                        view.dismissProgressDialog();
                    }
                    
                    @Override
                    public void onFailed(ErrorReason errorReason) {
                        T.ss(errorReason.getErrReason());
                    }
                });
                requestInterview.addition = addition;
                requestInterview.appointmentTime = appointTime;
                requestInterview.expectId = expectId;
                requestInterview.geekId = geekId;
                requestInterview.jobId = jobId;
                requestInterview.notifyGeek = 0;
                HttpExecutor.execute(requestInterview);
            }
        } else {
            T.ss("参数异常");
        }
    }
    
    /**
     * Sends a local broadcast that carries the interview id, status and description under the
     * shared AppConstants extra keys.
     */
    private void broadcastResult(long interviewId, int status, String statusDesc) {
        Intent broadcast = new Intent(AppConstants.receiverInterviewStatusChanged);
        broadcast.putExtra(AppConstants.dataLong, interviewId);
        broadcast.putExtra(AppConstants.dataString, statusDesc);
        broadcast.putExtra(AppConstants.dataInt, status);
        ReceiverUtils.sendLocalBroadcast(activity, broadcast);
    }
    
    /**
     * The key includes the boss uid, so each login user keeps a separate tag; uid 42 gives a key
     * ending in "RECENT_OTHER_42". saveRecentOther uses the same format.
     */
    public String getRecentOther() {
        long boss = UserManager.getUid();
        String key = String.format(Locale.getDefault(), "com.mitera.bradelia.InterviewInvitation.RECENT_OTHER_%d", boss);
        return SP.get().getString(key);
    }
    
    /**
     * An empty or null tag leaves the previously stored value in place.
     */
    private void saveRecentOther(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            long boss = UserManager.getUid();
            String key = String.format(Locale.getDefault(), "com.mitera.bradelia.InterviewInvitation.RECENT_OTHER_%d", boss);
            SP.get().putString(key, tag);
        }
    }
    
    /**
     * Sends p6 as "1" when the opposite credit is 2. It reads contact and job, so both must be set
     * before it runs.
     */
    private void trackEvent(String event) {
        Analytics.create()
                .setAction(event)
                .addParam("p", String.valueOf(contact.friendId))
                .addParam("p2", String.valueOf(job.id))
                .addParam("p6", oppositeCredit == 2 ? "1" : "0")
                .send();
    }
}
