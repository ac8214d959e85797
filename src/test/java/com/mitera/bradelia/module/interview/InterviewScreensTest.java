/*
 * Tests the interview screens of the boss and the geek end to end. Each test creates accounts
 * through the app's login and logs out of all but the last, then seeds jobs and interviews
 * straight into StandInServer's endpoint parts. It opens a screen through the app's own starter
 * from a blank host and drives it with clicks, dialogs and wheel picks. Results are checked on the
 * seeded interview objects, whose fields the server updates. Helpers chain: user creates accounts,
 * started turns the next started intent into a live activity, and geekInvited, geekOpens and
 * inviteFromChat build the common starting states.
 */
package com.mitera.bradelia.module.interview;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.tapText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.contacts.activity.ChatNewActivity;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.service.ConfigSyncService;
import com.mitera.bradelia.module.map.activity.WorkLocationReviewActivity;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.lordera.ui.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;

import message.chat.ChatManager;

import net.bradelia.api.bean.ServerInterviewDetailBean;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.ChatScreenEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** Interviews between a boss and a geek. */
@RunWith(RobolectricTestRunner.class)
public class InterviewScreensTest {

    /**
     * Computed once when the class loads: tomorrow at 10:00 in the system zone, in epoch
     * milliseconds. All tests share this exact value, so seeded interviews, calendar queries and
     * the server's lookup by time all match it.
     */
    private static final long TOMORROW_TEN = java.time.LocalDate.now().plusDays(1).atTime(10, 0)
            .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();

    /**
     * The field is set for each test instance; the interviews part holds the interview records
     * that tests seed and then read back to check status, feedback and notes.
     */
    private final StandInServer server = StandInServer.start();
    private final ChatScreenEndpoints interviews = server.part(ChatScreenEndpoints.class);

    /** A user made through the app's login, then logged out. */
    private Account user(String phone, boolean boss) throws Exception {
        // The second argument is true for a boss and false for a geek, going by the helpers that
        // call it.
        login(phone, boss);
        // The server's own account record is returned, so later changes to its fields, such as a
        // name, show in what the server sends back.
        Account account = server.account(UserManager.getUid());
        // The logout leaves no one logged in, so the caller's next login decides the current user.
        UserManager.logout(null, false);
        return account;
    }

    /** Builds and shows the screen a starter opened from a blank host screen. */
    private static <T extends Activity> T started(Class<T> screen, Activity host) {
        // Reading the next started intent also takes it off the shadow's queue, so each started
        // call must match exactly one start by its host.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The class check fails at once if the host started some other screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The boss's interview list shows a coming interview, with its candidate, on the schedule tab. */
    @Test
    public void theScheduleListsAComingInterview() throws Exception {
        Account geek = user("13500000501", false);
        // The name is set on the server record after the geek's logout, so the list gets "Lin Wei"
        // from the server.
        geek.name = "Lin Wei";
        login("13500000500", true);
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Android developer");
        // The status is set on the seeded record itself, which the list then reads from the
        // server.
        interviews.addInterview(UserManager.getUid(), geek.uid, job.jobId, TOMORROW_TEN).status = 1;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterviewManageActivity.start(host, 0);
        InterviewManageActivity list = started(InterviewManageActivity.class, host);
        waitFor(() -> shows(list.getWindow().getDecorView(), "Android developer"));
        assertTrue(shows(list.getWindow().getDecorView(), "Lin Wei"));
    }

    /** The boss opens an interview that waits for the geek and withdraws it. */
    @Test
    public void theBossWithdrawsAWaitingInterview() throws Exception {
        Account geek = user("13500000511", false);
        login("13500000510", true);
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "iOS developer");
        ChatScreenEndpoints.Interview interview = interviews.addInterview(UserManager.getUid(), geek.uid, job.jobId, TOMORROW_TEN);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Source 1 is passed the same way as in the geek's detail helper below.
        InterviewGeekInfoActivity.InterviewGeekInfoLauncher.from(host).setInterviewId(interview.interviewId).setSource(1).launch();
        InterviewGeekInfoActivity detail = started(InterviewGeekInfoActivity.class, host);
        TextView position = detail.findViewById(R.id.tv_interview_position);
        waitFor(() -> position.getText().toString().contains("iOS developer"));
        detail.findViewById(R.id.btn_action).performClick();
        // Withdrawing sets the server record to status 3, which the detail screen elsewhere shows
        // as Cancelled.
        waitFor(() -> interview.status == 3);
    }

    /** A held interview shows in the boss's list, and its feedback sends a pass, a word and a note. */
    @Test
    public void theBossGivesFeedbackOnAHeldInterview() throws Exception {
        Account geek = user("13500000512", false);
        login("13500000513", true);
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Go developer");
        // Subtracting 2 × 86,400,000 ms puts the interview 48 hours before tomorrow at 10:00, that
        // is yesterday at 10:00 on days without a clock change, so its time has passed.
        ChatScreenEndpoints.Interview interview = interviews.addInterview(UserManager.getUid(), geek.uid, job.jobId, TOMORROW_TEN - 2 * 86400000L);
        interview.status = 1; // accepted, and its time has passed
        // The login starts the sync of the base data, which holds the feedback's words.
        Robolectric.buildService(ConfigSyncService.class).create().startCommand(0, 1);
        // The feedback panel's grid of words needs these tags; the test polls until tag set 1 has
        // been loaded.
        waitFor(() -> BasicDataManager.getInstance().getInterviewCommentTags(1) != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterviewManageActivity.start(host, 0);
        InterviewManageActivity list = started(InterviewManageActivity.class, host);
        waitFor(() -> shows(list.getWindow().getDecorView(), "Go developer"));
        // The swipe-refresh wrapper holds the real ListView, which is what the adapter and item
        // clicks need.
        ListView rows = ((SwipeRefreshListView) list.findViewById(R.id.lv_interview)).getRefreshableView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Only rows backed by an interview bean are clicked; other rows in the adapter are
            // skipped.
            if (rows.getAdapter().getItem(i) instanceof ServerInterviewDetailBean) rows.performItemClick(null, i, 0);
        }
        // The returned activity is not kept: building it is enough for it to show the feedback
        // panel.
        started(InterviewGeekInfoActivity.class, list);
        // A one-element array lets the polling lambda store the dialog it found, since a local
        // variable used in a lambda must be effectively final.
        Dialog[] panel = new Dialog[1];
        // The latest dialog may be some other one at first, so the wait also requires the grid of
        // words in it.
        waitFor(() -> (panel[0] = ShadowDialog.getLatestDialog()) != null && panel[0].findViewById(R.id.gv_words) != null);
        panel[0].findViewById(R.id.tv_interview_action_pass).performClick();
        GridView words = panel[0].findViewById(R.id.gv_words);
        // Robolectric does no layout pass, so the grid has no child views until populateItems
        // creates them; without it getChildAt(0) returns null.
        shadowOf(words).populateItems();
        words.getChildAt(0).performClick();
        ((EditText) panel[0].findViewById(R.id.et_input)).setText("Strong in Go");
        panel[0].findViewById(R.id.btn_action_comment).performClick();
        // The boss's feedback ends with the interview at status 6 on the server.
        waitFor(() -> interview.status == 6);
        assertEquals(1, interview.feedback);
        assertEquals("Strong in Go", interview.commentary);
        // The server records each call's fields; the first bossFeedback call must carry the first
        // word picked, "Skilled", as its labels.
        assertEquals("Skilled", server.callsTo("interview/bossFeedback").get(0).get("labels"));
    }

    /** An interview for tomorrow that a boss set up for the job named, with the geek, who is then logged in. */
    private ChatScreenEndpoints.Interview geekInvited(String bossPhone, String position, String geekPhone) throws Exception {
        // The boss is created and logged out, so the geek's login below stays the current user on
        // return.
        Account boss = user(bossPhone, true);
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(boss, position);
        login(geekPhone, false);
        // The interview is seeded for tomorrow at 10:00, with no status set here.
        return interviews.addInterview(boss.uid, UserManager.getUid(), job.jobId, TOMORROW_TEN);
    }

    /** The geek's detail of the interview, opened as the app's starter does. */
    private static InterviewBossInfoActivity geekOpens(ChatScreenEndpoints.Interview interview) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The geek's detail is opened with source 1, the same value the boss's detail gets.
        InterviewBossInfoActivity.InterviewBossInfoLauncher.from(host).setInterviewId(interview.interviewId).setSource(1).launch();
        return started(InterviewBossInfoActivity.class, host);
    }

    /** The geek opens an invitation and accepts it; it can then be cancelled until its time. */
    @Test
    public void theGeekAcceptsAnInvitation() throws Exception {
        ChatScreenEndpoints.Interview interview = geekInvited("13500000521", "QA engineer", "13500000520");
        InterviewBossInfoActivity detail = geekOpens(interview);
        TextView position = detail.findViewById(R.id.tv_position);
        waitFor(() -> position.getText().toString().contains("QA engineer"));
        // Before any answer the status line reads "Waiting for an answer".
        assertEquals("Waiting for an answer", ((TextView) detail.findViewById(R.id.tv_interview_status)).getText().toString());
        // Calendar permissions are granted before accepting, so the accepted interview can be
        // written to the device calendar.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The acceptance comes back over the chat, so the connection must be up before the click.
        waitFor(() -> ChatManager.getInstance().isConnected());
        detail.findViewById(R.id.btn_accept).performClick();
        waitFor(() -> interview.status == 1);
        // The acceptance comes back over the chat, and the interview goes into the device calendar.
        waitFor(() -> {
            // The query matches events whose start equals TOMORROW_TEN as a string, and
            // try-with-resources closes each poll's cursor. Exactly one event must exist.
            try (Cursor events = detail.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    CalendarContract.Events.DTSTART + "=?", new String[]{String.valueOf(TOMORROW_TEN)}, null)) {
                return events.getCount() == 1;
            }
        });
        TextView cancelLine = detail.findViewById(R.id.tv_absence);
        // After acceptance the cancel line must contain " 10:00. ", the interview's time.
        waitFor(() -> cancelLine.getText().toString().contains(" 10:00. "));
        // Cancelling here is done by tapping the text "Cancel the interview" in the window.
        tapText(detail.getWindow().getDecorView(), "Cancel the interview");
        // Status 3 on the server and "Cancelled" on screen must both hold, since the screen
        // updates after the server does.
        waitFor(() -> interview.status == 3 && "Cancelled".equals(((TextView) detail.findViewById(R.id.tv_status_desc)).getText().toString()));
        assertFalse("the cancel button stays", detail.findViewById(R.id.btn_cancel_interview).isShown());
    }

    /** An accepted interview, opened again, is cancelled from its line "You can cancel until … Cancel". */
    @Test
    public void theGeekCancelsAnAcceptedInterviewFromItsLine() throws Exception {
        ChatScreenEndpoints.Interview interview = geekInvited("13500000524", "Ops engineer", "13500000525");
        // Setting status 1 before the screen opens makes it load as an already accepted interview.
        interview.status = 1;
        InterviewBossInfoActivity detail = geekOpens(interview);
        TextView cancelLine = detail.findViewById(R.id.tv_absence);
        // The line may exist before its text is filled, so both its visibility and its "You can
        // cancel until" start are awaited.
        waitFor(() -> cancelLine.isShown() && cancelLine.getText().toString().startsWith("You can cancel until"));
        cancelLine.performClick();
        // The dialog is read right after the click with no wait, so the click must show it before
        // returning.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("I took another offer");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> interview.status == 3);
        // The note typed in the dialog is stored on the server record as the cancel reason.
        assertEquals("I took another offer", interview.cancelReason);
    }

    /** After a held interview the geek finds the way there and gives feedback with a note. */
    @Test
    public void theGeekFindsTheWayAndGivesFeedback() throws Exception {
        Account boss = user("13500000522", true);
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(boss, "Test lead");
        // The address and the coordinate and city fields are what the route screen later uses; per
        // the note below, the bus route needs the city.
        job.address = "8 Lake Street";
        server.part(MeTabEndpoints.class).jobFields.put(job.jobId, new java.util.HashMap<>(
                java.util.Map.of("latitude", "39.9", "longitude", "116.4", "city", "Beijing")));
        login("13500000523", false);
        ChatScreenEndpoints.Interview interview = interviews.addInterview(boss.uid, UserManager.getUid(), job.jobId, TOMORROW_TEN - 2 * 86400000L);
        interview.status = 1;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterviewBossInfoActivity.InterviewBossInfoLauncher.from(host).setInterviewId(interview.interviewId).setSource(1).launch();
        InterviewBossInfoActivity detail = started(InterviewBossInfoActivity.class, host);
        TextView status = detail.findViewById(R.id.tv_interview_status);
        // With status 1 and a time two days back, the screen must show "Held, waiting for
        // feedback".
        waitFor(() -> status.getText().toString().equals("Held, waiting for feedback"));
        detail.findViewById(R.id.tv_location).performClick();
        // The route screen's intent is captured here and the activity built later, after the
        // location is set.
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorkLocationReviewActivity.class.getName(), route.getComponent().getClassName());
        // The way there from where the geek is, 1.1 km south of it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 39.89 is 0.01° of latitude south of the job's 39.9, about 1.11 km since one degree of
        // latitude is about 111 km; this gives the 1.1 km below.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.89);
        here.setLongitude(116.4);
        // The location is set as the GPS provider's last known fix, which the route screen reads
        // on start.
        shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        WorkLocationReviewActivity way = Robolectric.buildActivity(WorkLocationReviewActivity.class, route).setup().get();
        TextView routes = way.findViewById(R.id.tv_route);
        // The on-foot and bus lines must both show, each with its own minutes and the same 1.1 km.
        waitFor(() -> routes.getText().toString().contains(way.getString(R.string.route_on_foot) + ": 15 min, 1.1 km")
                && routes.getText().toString().contains(way.getString(R.string.route_by_bus) + ": 3 min, 1.1 km")); // the bus's needs the city
        ((EditText) detail.findViewById(R.id.et_commentary)).setText("Friendly team");
        detail.findViewById(R.id.btn_feedback_good).performClick();
        // The geek's feedback ends with status 5 on the server, with the note stored as
        // commentary.
        waitFor(() -> interview.status == 5);
        assertEquals("Friendly team", interview.commentary);
    }

    /**
     * The boss's invitation screen from a chat with the geek, with its job picked; the boss already has
     * an interview tomorrow at 10:00 with "Lin Other".
     */
    private InterviewCreateActivity inviteFromChat(Account geek, String otherPhone, String bossPhone) throws Exception {
        // A second geek is created and named "Lin Other"; its accepted interview tomorrow at 10:00
        // is what later causes the conflict.
        Account other = user(otherPhone, false);
        other.name = "Lin Other";
        login(bossPhone, true);
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Data analyst");
        job.address = "1 Harbour Road";
        interviews.addInterview(UserManager.getUid(), other.uid, job.jobId, TOMORROW_TEN).status = 1;
        // Without this refresh the logged-in user's job list would not include the job just added,
        // and the picker would have nothing to offer.
        new LoginDataLoader().loadUserInfo(); // the account's refresh, as after publishing a job
        // Exactly one job must be present before the chat opens.
        waitFor(() -> UserManager.getLoginUser().bossInfo.jobList.size() == 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatBaseActivity.ChatIntentBuilder.from(host).setFriendId(geek.uid).setFriendName("geek").start();
        ChatNewActivity chat = started(ChatNewActivity.class, host);
        chat.findViewById(R.id.btn_interview).performClick();
        InterviewCreateActivity create = started(InterviewCreateActivity.class, chat);

        create.findViewById(R.id.tv_job).performClick();
        // Peeking leaves the for-result intent queued, so started below can still take it, while
        // this copy is kept to deliver the result.
        Intent pickJob = shadowOf(create).peekNextStartedActivityForResult().intent;
        ValidPositionPickActivity pick = started(ValidPositionPickActivity.class, create);
        ListView jobs = pick.findViewById(R.id.interview_invitation_lv_valid_position);
        for (int i = 0; i < jobs.getAdapter().getCount(); i++) {
            // Only rows backed by a job bean are clicked; other rows in the adapter are skipped.
            if (jobs.getAdapter().getItem(i) instanceof JobBean) jobs.performItemClick(null, i, 0);
        }
        // The picker's result is fed to the invitation screen's result handler, which sets the
        // chosen job on it.
        shadowOf(create).receiveResult(pickJob, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        return create;
    }

    /** From a chat, the boss picks a job, tomorrow and a time, and invites the geek. */
    @Test
    public void theBossSchedulesAnInterviewFromTheChat() throws Exception {
        Account geek = user("13500000531", false);
        InterviewCreateActivity create = inviteFromChat(geek, "13500000532", "13500000530");

        create.findViewById(R.id.tv_date).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((WheelView) dates.findViewById(R.id.wv_wheelview)).setCurrentItem(LocalTime.now().isBefore(LocalTime.of(18, 30)) ? 1 : 0);
        dates.findViewById(R.id.iv_ok).performClick();
        create.findViewById(R.id.tv_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick(); // 10:00, the first offered
        create.findViewById(R.id.btn_invite).performClick();
        // The boss already has an interview then: the conflict names that geek, and the boss goes on.
        Dialog conflict = ShadowDialog.getLatestDialog();
        waitFor(() -> ((TextView) conflict.findViewById(R.id.tv_content)).getText().toString().contains("Lin Other"));
        conflict.findViewById(R.id.btn_confirm).performClick();
        // The server must end up holding an interview for this geek at exactly TOMORROW_TEN.
        waitFor(() -> interviews.interviews.values().stream().anyMatch(i -> i.geekId == geek.uid && i.appointmentTime == TOMORROW_TEN));
    }

    /** A time picked on a free day, then moved by a new date onto the boss's interview, still meets the conflict. */
    @Test
    public void aTimeMovedOntoAnInterviewMeetsTheConflict() throws Exception {
        InterviewCreateActivity create = inviteFromChat(user("13500000533", false), "13500000534", "13500000535");
        // The same 18:30 rule gives tomorrow's wheel index, and index + 1 is the day after.
        int tomorrow = LocalTime.now().isBefore(LocalTime.of(18, 30)) ? 1 : 0;
        create.findViewById(R.id.tv_date).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_wheelview)).setCurrentItem(tomorrow + 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick();
        create.findViewById(R.id.tv_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick(); // 10:00, free that day
        create.findViewById(R.id.tv_date).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_wheelview)).setCurrentItem(tomorrow);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_ok).performClick(); // the time moves to tomorrow 10:00
        // Inviting now must still meet the conflict, since the check uses the moved date and time,
        // not the first pick.
        create.findViewById(R.id.btn_invite).performClick();
        Dialog conflict = ShadowDialog.getLatestDialog();
        // The conflict dialog must name "Lin Other", whose interview the boss already has at that
        // time.
        waitFor(() -> ((TextView) conflict.findViewById(R.id.tv_content)).getText().toString().contains("Lin Other"));
    }
}
