/*
 * Exercises the geek's job detail page against StandInServer. openJob logs a boss in to own a
 * brand and a job, switches to a fresh geek, and builds BossJobActivity from a ParamBean as the
 * job lists do. Each test then clicks on the page and checks either the intent it starts, read
 * through nextStarted, or what JobEndpoints recorded, such as interests, deliveries, reports and
 * noChatRemind. The static helpers dialogShowing, clickRow and listShows find text in dialogs and
 * lists, and other tests use them as well. The job field holds the job of the last openJob call,
 * which later steps compare against.
 */
package com.mitera.bradelia.module.position;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.activity.ChatNewActivity;
import com.mitera.bradelia.module.contacts.activity.ReportEvidenceActivity;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.service.ConfigSyncService;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import message.chat.ChatManager;
import net.bradelia.api.bean.ServerParamBean;

import standin.server.Account;
import standin.server.ChatEndpoints;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** A geek opens a job and acts on it from the detail page. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailTest {

    /**
     * JUnit builds a new instance for each test, so each test takes the server from
     * StandInServer.start() and has its own job field.
     */
    private final StandInServer server = StandInServer.start();
    private final JobEndpoints jobs = server.part(JobEndpoints.class);
    private JobEndpoints.Job job;

    /** A boss publishes a job; a geek (phone) opens it as the job lists do. Each test has its own two accounts. */
    private BossJobActivity openJob(String geekPhone, int oneKeyType) throws Exception {
        // The boss's phone is the geek's with its prefix changed: 13600000018 becomes 13600000118,
        // so each geek phone gets its own boss.
        login(geekPhone.replace("136000000", "136000001"), true);
        Account boss = server.account(UserManager.getUid());
        boss.name = "Boss Lee";
        jobs.addBrand(boss, "Mitera");
        // The boss is logged out before the geek logs in; the job is added afterwards, under the
        // boss's account.
        UserManager.logout(null, false);
        login(geekPhone, false);
        job = jobs.addJob(boss, "Android engineer");
        job.jobDesc = "Write the app";
        // Only oneKeySendDeliversTheChosenResume passes 1; the others pass 0.
        job.oneKeyType = oneKeyType;
        ParamBean param = new ParamBean();
        param.jobId = job.jobId;
        param.userId = boss.uid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BossJobActivity.class);
        intent.putExtra(AppConstants.dataEntity, param);
        // Robolectric keeps started activities in one queue for the app, so clearing it here keeps
        // anything the logins started out of nextStarted.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BossJobActivity activity = Robolectric.buildActivity(BossJobActivity.class, intent).setup().get();
        // The description shows only once the detail has loaded, so callers can click on the page
        // right away.
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Write the app"));
        return activity;
    }

    /** The window of the dialog up that shows the text. */
    public static View dialogShowing(String text) {
        // Returns the first dialog that is still showing and shows the text, or null; callers poll
        // it in waitFor and then call it again to get the view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Clicks the row of the text under root: its nearest clickable parent, or its item of a list. */
    public static void clickRow(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is used, and with no match get(0) throws.
        View row = found.get(0);
        // Walks up until a view has its own click listener or sits directly in an AdapterView,
        // whose rows answer through the list's item click instead.
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            // The item click gets the row's position and id, as the list would pass them on a tap.
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
    }

    /** Scrolls through the list, as a user would, until a row shows the text. */
    public static boolean listShows(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position in turn lays out rows a RecyclerView would not create off
            // screen; the 20 ms idle lets that layout happen before the check.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (shows(list, text)) {
                return true;
            }
        }
        // Every position has been tried without finding the text, which includes an empty list.
        return false;
    }

    private static Intent nextStarted(BossJobActivity activity) throws Exception {
        // Waits with peek so the intent stays queued until the line below takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** From a list the geek swipes from one job detail to the next. */
    @Test
    public void aGeekSwipesThroughJobDetails() throws Exception {
        BossJobActivity list = openJob("13600000018", 0);
        // A second job of the same boss, with an address and a map point in jobFields, so that its
        // detail has a location row.
        JobEndpoints.Job next = jobs.addJob(server.account(job.bossId), "iOS engineer");
        next.jobDesc = "Write the other app";
        next.address = "1 Main Street";
        server.part(MeTabEndpoints.class).jobFields.put(next.jobId, StandInServer.map("latitude", "39.9", "longitude", "116.4"));
        List<ParamBean> params = new ArrayList<>();
        for (JobEndpoints.Job each : new JobEndpoints.Job[]{job, next}) {
            ParamBean param = new ParamBean();
            param.jobId = each.jobId;
            param.userId = each.bossId;
            params.add(param);
        }
        ServerParamBean from = new ServerParamBean();
        from.jobId = job.jobId;
        from.userId = job.bossId;
        // The pager is started from the detail page with both jobs, beginning at the first.
        BossJobPagerActivity.start(list, params, from);
        Intent intent = nextStarted(list);
        BossJobPagerActivity pager = Robolectric.buildActivity(BossJobPagerActivity.class, intent).setup().get();
        waitFor(() -> shows(pager.getWindow().getDecorView(), "Write the app"));
        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> shows(pager.getWindow().getDecorView(), "Write the other app"));
        // Its location row shows the address that the editor put on the map; below, the similar jobs under their title.
        ViewGroup pages = pager.findViewById(R.id.view_pager);
        // The pager keeps neighbouring pages as children, so the page showing the second job's
        // text is picked out before its list is searched.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (shows(pages.getChildAt(i), "Write the other app")) {
                RecyclerView rows = pages.getChildAt(i).findViewById(R.id.rv_list);
                assertTrue(listShows(rows, "1 Main Street") && listShows(rows, pager.getString(R.string.job_related_title)));
            }
        }
        // The page shown is the one acted on: its favour, and a chat with its boss.
        pager.findViewById(R.id.iv_favor).performClick();
        // The key is uid:jobId with the second job's id, which proves the favour went to the page
        // on screen and not to the first job.
        waitFor(() -> jobs.interests.contains(UserManager.getUid() + ":" + next.jobId));
        clickText(pager.getWindow().getDecorView(), pager.getString(R.string.string_chat_now));
        waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
        // The chat check works the same way: its job id extra is the second job's.
        assertEquals(next.jobId, shadowOf(pager).getNextStartedActivity().getLongExtra(AppConstants.dataJobId, 0));
    }

    @Test
    public void chatNowOpensTheChatWithTheBoss() throws Exception {
        BossJobActivity activity = openJob("13600000019", 0);
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.string_chat_now));
        Intent chat = nextStarted(activity);
        assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(job.bossId, chat.getLongExtra(AppConstants.dataId, 0));
        assertEquals(job.jobId, chat.getLongExtra(AppConstants.dataJobId, 0));
        ChatNewActivity screen = Robolectric.buildActivity(ChatNewActivity.class, chat).setup().get();
        // With these extras the chat screen stays open instead of finishing at once.
        assertFalse(screen.isFinishing());
        // The first message makes the boss a contact, whose row in the messages tab names him.
        waitFor(() -> ChatManager.getInstance().isConnected());
        ((EditText) screen.findViewById(R.id.et_content)).setText("Is the job still open?");
        screen.findViewById(R.id.tv_send).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_2).performClick();
        // The contact row names Boss Lee, the name openJob gave the boss account.
        waitFor(() -> shows(main.findViewById(R.id.contact_tab_list), "Boss Lee"));
    }

    /** A geek who started three chats today is reminded before the next one, and may ask for no more reminds. */
    @Test
    public void aGeekWhoStartedManyChatsTodayIsReminded() throws Exception {
        BossJobActivity first = openJob("13600000020", 0);
        // Routes CHAT_REMIND_AFTER messages from the geek to uids counting up from 990001, one
        // chat per uid, so the geek has started that many chats today.
        for (int i = 1; i <= JobEndpoints.CHAT_REMIND_AFTER; i++) {
            server.part(ChatEndpoints.class).route(UserManager.getUid(), false, ChatProtocol.TechwolfMessage.newBuilder().setType(1)
                    .setTo(ChatProtocol.TechwolfUser.newBuilder().setUid(990000 + i))
                    .setBody(ChatProtocol.TechwolfMessageBody.newBuilder().setType(1).setText("Hello")).build());
        }
        // A new detail page is built from the first page's intent, so it loads after the chats
        // exist.
        BossJobActivity activity = Robolectric.buildActivity(BossJobActivity.class, first.getIntent()).setup().get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Write the app"));
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.string_chat_now));
        waitFor(() -> dialogShowing("You have started 3 chats today") != null);
        View remind = dialogShowing("You have started 3 chats today");
        // Ticking not-remind and then going on starts the chat, and afterwards the uid appears in
        // noChatRemind.
        remind.findViewById(R.id.tv_check_not_remind).performClick();
        clickText(remind, "Chat anyway");
        assertEquals(ChatNewActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        waitFor(() -> jobs.noChatRemind.contains(UserManager.getUid()));
    }

    @Test
    public void oneKeySendDeliversTheChosenResume() throws Exception {
        BossJobActivity activity = openJob("13600000021", 1);
        // The resume is set after the page has opened; the dialog opened by the send button lists
        // it.
        jobs.resumes.put(UserManager.getUid(), Collections.singletonList(
                StandInServer.map("resumeId", 77L, "customName", "My CV", "suffixName", "pdf")));
        activity.findViewById(R.id.btn_send_resume).performClick();
        waitFor(() -> dialogShowing("My CV.pdf") != null);
        // The row shows customName and suffixName joined by a dot.
        clickRow(dialogShowing("My CV.pdf"), "My CV.pdf");
        Intent chat = nextStarted(activity);
        assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(jobs.deliveries.contains(UserManager.getUid() + ":" + job.jobId));
        // Index 1 is the second call to this endpoint, and that call carries the resume id.
        assertEquals("77", server.callsTo("geek/oneKeyDeliverResume").get(1).get("resumeId"));
    }

    @Test
    public void favouringAJobIsKept() throws Exception {
        BossJobActivity activity = openJob("13600000022", 0);
        activity.findViewById(R.id.iv_favor).performClick();
        // The favour is kept on the server under uid:jobId.
        waitFor(() -> jobs.interests.contains(UserManager.getUid() + ":" + job.jobId));
    }

    @Test
    public void aJobIsSharedBySms() throws Exception {
        BossJobActivity activity = openJob("13600000023", 0);
        activity.findViewById(R.id.iv_share).performClick();
        // The share panel is the latest dialog, opened by the share icon.
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.tv_share_sms).performClick();
        Intent sms = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The body is the job's title, its salary as 0-0K because the test sets none, and a web
        // link built from the bradelia.web.addr system property and the job id.
        assertEquals("Android engineer 0-0K https://" + System.getProperty("bradelia.web.addr") + "/job/" + job.jobId,
                sms.getStringExtra("sms_body"));
    }

    @Test
    public void aJobIsReportedWithEvidence() throws Exception {
        BossJobActivity activity = openJob("13600000024", 0);
        // The login starts the sync of the base data, which holds the report reasons.
        Robolectric.buildService(ConfigSyncService.class).create().startCommand(0, 1);
        // The reasons dialog needs this data, so the test waits for it first.
        waitFor(() -> !BasicDataManager.getInstance().getReports().isEmpty());
        activity.findViewById(R.id.iv_report).performClick();
        waitFor(() -> dialogShowing("Rude boss") != null);
        clickRow(dialogShowing("Rude boss"), "Rude boss");
        Intent evidence = nextStarted(activity);
        ReportEvidenceActivity report = Robolectric.buildActivity(ReportEvidenceActivity.class, evidence).setup().get();
        ((EditText) report.findViewById(R.id.et_content)).setText("He shouted");
        report.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !jobs.reports.isEmpty());
        Map<String, String> sent = jobs.reports.get(0);
        assertEquals(String.valueOf(job.bossId), sent.get("userId"));
        assertEquals(String.valueOf(job.jobId), sent.get("jobId"));
        // The reason goes out as its code, not as the text that was clicked.
        assertEquals("2", sent.get("reason"));
        assertEquals("He shouted", sent.get("content"));
    }

    @Test
    public void theBossRowOpensTheBossPageWithAllTheBossJobs() throws Exception {
        BossJobActivity activity = openJob("13600000025", 0);
        // A second job makes the boss page list the profile and two jobs, hence more than two
        // items.
        jobs.addJob(server.account(job.bossId), "Tester");
        clickRow(activity.getWindow().getDecorView(), "Boss Lee");
        BossAllJobsActivity page = Robolectric.buildActivity(BossAllJobsActivity.class, nextStarted(activity)).setup().get();
        RecyclerView list = ((SwipeRefreshRecyclerView) page.findViewById(R.id.list_view)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // The boss has no title: the profile names him alone, with no separator after the name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Boss Lee", ((TextView) list.findViewById(R.id.tv_boss_name_title)).getText().toString());
        // The boss's profile comes first, the jobs below it.
        assertTrue(listShows(list, "Tester") && listShows(list, "Android engineer"));
    }
}
