/*
 * Walks the visitor guide end to end under Robolectric. Each test seeds accounts, jobs or job
 * intentions on the StandInServer under one login, then switches to another account and follows
 * the screens the app starts, building each activity from the intent the previous screen recorded.
 * pick opens the guide through the same scheme link the router dispatches and returns the list
 * screen for a named position. count tallies list rows by type so the waits can tell loaded cards
 * apart from other rows.
 */
package com.mitera.bradelia.module.tourist;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.tapText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.tourist.activity.TouristAllJobsActivity;
import com.mitera.bradelia.module.tourist.activity.TouristCompleteNotificationActivity;
import com.mitera.bradelia.module.tourist.activity.TouristGuideInformationActivity;
import com.mitera.bradelia.module.tourist.activity.TouristGuideListActivity;
import com.mitera.bradelia.module.tourist.activity.TouristJobDetailActivity;
import com.mitera.bradelia.module.tourist.activity.TouristResumeDetailActivity;
import com.mitera.bradelia.module.tutorial.activity.TouristChatActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ExpressionResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.api.bean.ServerJobCardBean;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.SessionEndpoints;
import standin.server.StandInServer;

/**
 * The server opens the visitor guide for an account without a profile; a visitor picks a
 * position in the guide, browses its sample jobs page by page, opens one and its boss's jobs, and
 * can't chat yet; a visiting boss with no job sees the job seekers of the position picked.
 */
@RunWith(RobolectricTestRunner.class)
public class TouristGuideTest {

    /** Opens the guide as its link does, and picks the position named so; the list it opens. */
    private static TouristGuideListActivity pick(String position) throws Exception {
        // Dispatching through the application context is why the guide's intent is read from the
        // application's shadow and not from an activity.
        Application app = RuntimeEnvironment.getApplication();
        new SchemeRouter(app, "bosszp://bradelia.app/openwith?type=skipcertify").dispatch();
        TouristGuideInformationActivity guide = Robolectric.buildActivity(TouristGuideInformationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AdapterView<?> positions = guide.findViewById(R.id.gv_list);
        // The positions load asynchronously. The wait lasts until the first item is a LevelBean,
        // because the loop below casts every item it reads to that type.
        waitFor(() -> positions.getAdapter() != null && positions.getCount() > 0
                && positions.getItemAtPosition(0) instanceof LevelBean);
        int at = 0;
        // This is a linear search by name with no bound check, so the name passed in must be among
        // the positions the grid shows.
        while (!position.equals(((LevelBean) positions.getItemAtPosition(at)).name)) {
            at++;
        }
        // The click goes by position only; a null view is enough for it.
        positions.performItemClick(null, at, 0);
        return Robolectric.buildActivity(TouristGuideListActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
    }

    /**
     * Only rows whose item is an instance of type are counted, so headers, footers or other row
     * kinds do not change the totals the tests wait for.
     */
    private static int count(ListView list, Class<?> type) {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            n += type.isInstance(list.getItemAtPosition(i)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aVisitorBrowsesThePickedPositionsJobsPageByPageAndOpensOneAndItsBoss() throws Exception {
        StandInServer server = StandInServer.start();
        login("13800000091", true);
        Account boss = server.account(UserManager.getUid());
        boss.name = "Zhang Wei";
        JobEndpoints jobs = server.part(JobEndpoints.class);
        jobs.addJob(boss, "Java developer");
        // The boss has one Java job and sixteen Python jobs. Fifteen cards show first, so the
        // sixteenth appears only after a second page is asked for, and the Java job must not
        // appear in the Python list.
        for (int i = 0; i < 16; i++) {
            jobs.addJob(boss, "Python").jobDesc = "Build the data pipeline";
        }
        UserManager.logout(null, false);
        // The jobs belong to the boss account; the visitor is a second account logged in with
        // false.
        login("13800000092", false);

        TouristGuideListActivity list = pick("Python");
        ListView cards = list.findViewById(R.id.lv_tourist_guide_list);
        waitFor(() -> count(cards, ServerJobCardBean.class) == 15);
        // Selecting the last row reaches the end of the list so the next page is requested. The
        // wait then expects exactly one more card.
        cards.setSelection(cards.getCount() - 1);
        waitFor(() -> count(cards, ServerJobCardBean.class) == 16);
        // Every row is cast to ServerJobCardBean, so this loop also fails if paging left any other
        // row type in the list.
        for (int i = 0; i < cards.getCount(); i++) {
            assertEquals("Python", ((ServerJobCardBean) cards.getItemAtPosition(i)).jobName);
        }
        List<Map<String, String>> asked = server.callsTo("visitor/recommendJob");
        // The last recommendJob call carried page 2, so the sixteenth card came from a second page
        // request.
        assertEquals("2", asked.get(asked.size() - 1).get("page"));

        cards.performItemClick(null, 0, 0);
        TouristJobDetailActivity detail = Robolectric.buildActivity(TouristJobDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(detail.getWindow().getDecorView(), "Build the data pipeline"));
        // Tapping the boss name starts the boss's job list keyed by the boss uid in dataId. The
        // default 0 makes a missing extra fail the check.
        detail.findViewById(R.id.tv_boss_name).performClick();
        Intent allJobs = shadowOf(detail).getNextStartedActivity();
        assertEquals(boss.uid, allJobs.getLongExtra(AppConstants.dataId, 0));
        Activity bossJobs = Robolectric.buildActivity(TouristAllJobsActivity.class, allJobs).setup().get();
        waitFor(() -> shows(bossJobs.getWindow().getDecorView(), "Zhang Wei"));

        // A visitor's chat only leads to the "complete your profile" prompt.
        detail.findViewById(R.id.btn_chat).performClick();
        assertEquals(TouristCompleteNotificationActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // A visitor with a job intention goes straight to the jobs of its position (a base data code).
        JsonObject intent = new JsonObject();
        // The intention is added on the server while this session is open, so the visitor logs out
        // and back in before the guide is opened again.
        intent.addProperty("jobIntentId", server.newId());
        intent.addProperty("positionClassIndex", 100102);
        intent.addProperty("positionClassName", "Python");
        intent.addProperty("lowSalary", 20);
        intent.addProperty("highSalary", 30);
        server.part(MeTabEndpoints.class).resumeOf(UserManager.getUid()).intents.add(intent);
        CoreTestSupport.logout();
        login("13800000092", false);
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the intent read below is the one this dispatch starts and not one left over
        // from the earlier pick.
        shadowOf(app).clearNextStartedActivities();
        new SchemeRouter(app, "bosszp://bradelia.app/openwith?type=skipcertify").dispatch();
        // With an intention set, the same link opens TouristGuideListActivity directly and skips
        // the position grid. Fifteen cards are the first page for the intention's position.
        ListView mine = Robolectric.buildActivity(TouristGuideListActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().findViewById(R.id.lv_tourist_guide_list);
        waitFor(() -> count(mine, ServerJobCardBean.class) == 15);
    }

    @Test
    public void aVisitingBossWithNoJobSeesTheJobSeekersOfThePickedPosition() throws Exception {
        StandInServer server = StandInServer.start();
        login("13800000093", true);
        // This boss gives the position a job on the server. The visiting boss logged in at the end
        // of the setup has no job of its own.
        server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Data engineer");
        CoreTestSupport.logout();
        login("13800000094", false);
        Account geek = server.account(UserManager.getUid());
        geek.name = "Lin Mei";
        // The geek holds intentions for two positions. The list for one of them must count exactly
        // one geek card, so the other intention adds none.
        for (String position : new String[]{"Data engineer", "Chef"}) {
            JsonObject intent = new JsonObject();
            intent.addProperty("jobIntentId", server.newId());
            intent.addProperty("positionClassName", position);
            intent.addProperty("lowSalary", 20);
            intent.addProperty("highSalary", 30);
            server.part(MeTabEndpoints.class).resumeOf(geek.uid).intents.add(intent);
        }
        CoreTestSupport.logout();
        login("13800000095", true);

        ListView cards = pick("Data engineer").findViewById(R.id.lv_tourist_guide_list);
        // The wait lasts until the first card arrives, and only then is exactly one card required,
        // so a slow load is not read as zero.
        waitFor(() -> count(cards, ServerGeekCardBean.class) > 0);
        assertEquals(1, count(cards, ServerGeekCardBean.class));
        assertEquals("Lin Mei", ((ServerGeekCardBean) cards.getItemAtPosition(0)).geekName);

        // The geek's page opens, and its chat button starts the tutorial chat.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        cards.performItemClick(null, 0, 0);
        TouristResumeDetailActivity resume = Robolectric.buildActivity(TouristResumeDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The test waits for a listener on the chat button, because tapping before one is set
        // would start nothing.
        waitFor(() -> resume.findViewById(R.id.btn_chat).hasOnClickListeners());
        tapText(resume.getWindow().getDecorView(), resume.getString(R.string.chat));
        Intent open = shadowOf(resume).getNextStartedActivity();
        assertEquals(TouristChatActivity.class.getName(), open.getComponent().getClassName());

        // A line with an expression shows as typed there, a word in angle brackets too.
        TouristChatActivity chat = Robolectric.buildActivity(TouristChatActivity.class, open).setup().get();
        ((TextView) chat.findViewById(R.id.et_input)).setText("I know <Java> " + ExpressionResources.expressionNamesGroup1[0]);
        // Only the prefix before the expression is asserted, so how the expression itself is drawn
        // does not affect the test.
        chat.findViewById(R.id.tv_send).performClick();
        ListView rows = chat.findViewById(R.id.listview);
        // The last row is built straight from the adapter, so the check reads the message just
        // sent without laying the list out.
        View row = rows.getAdapter().getView(rows.getCount() - 1, null, rows);
        assertTrue(((TextView) row.findViewById(R.id.tv_content_text)).getText().toString().startsWith("I know <Java> "));
    }

    @Test
    public void theServerOpensTheGuideForAnAccountWithoutAProfile() throws Exception {
        StandInServer server = StandInServer.start();
        TouristStatusManager.getInstance().setGuideShown(false); // as in a new process, whatever ran before
        login("13800000096", false);
        // The uid is kept so the server can require a security check for this account before its
        // second login.
        long uid = UserManager.getUid();
        CoreTestSupport.logout();
        // The open status is asked for along with a security check.
        server.part(SessionEndpoints.class).securityChecks.add(uid);
        login("13800000096", false);

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda keep a hit across polls. Each getNextStartedActivity
        // call removes the intent it returns, and later polls may see other activities or null, so
        // |= keeps the flag true once the guide has been seen.
        boolean[] guide = new boolean[1];
        waitFor(() -> {
            Intent next = app.getNextStartedActivity();
            guide[0] |= next != null && TouristGuideInformationActivity.class.getName().equals(next.getComponent().getClassName());
            return guide[0];
        });
        // After the guide opens, the status manager holds status 2 and reports that the guide may
        // start.
        assertEquals(2, TouristStatusManager.getInstance().getStatus());
        assertTrue(TouristStatusManager.getInstance().canStartGuide());
    }
}
