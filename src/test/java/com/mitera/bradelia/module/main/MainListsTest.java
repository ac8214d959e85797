package com.mitera.bradelia.module.main;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.activity.JobSatisfactionActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Account;
import standin.server.Screens1Endpoints;
import standin.server.Screens2Endpoints;
import standin.server.Screens4Endpoints;
import standin.server.StandInServer;

/** Jobs 10-14: the main screen's recommendation lists and the companies tab. */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {

    /** Makes an account through the app's login and logs it out again. */
    private static Account account(String phone, boolean boss) throws Exception {
        login(phone, boss);
        Account account = StandInServer.start().account(UserManager.getUid());
        UserManager.logout(null, false);
        return account;
    }

    private static View mainScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void aGeekSeesRecommendedJobsOnTabZero() throws Exception {
        StandInServer server = StandInServer.start();
        server.part(Screens2Endpoints.class).addJob(account("13800000101", true), "Kotlin developer");
        login("13800000102", false);
        View root = mainScreen();
        waitFor(() -> shows(root, "Kotlin developer"));
    }

    @Test
    public void aBossSeesRecommendedGeeksAndRatesThem() throws Exception {
        StandInServer server = StandInServer.start();
        Account geek = account("13800000111", false);
        geek.name = "Lin Wei";
        JsonObject intent = new JsonObject();
        intent.addProperty("jobIntentId", server.newId());
        intent.addProperty("positionClassName", "Designer");
        intent.addProperty("lowSalary", 10);
        intent.addProperty("highSalary", 15);
        server.part(Screens4Endpoints.class).resumeOf(geek.uid).intents.add(intent);
        login("13800000112", true);
        Screens2Endpoints.Job job = server.part(Screens2Endpoints.class).addJob(server.account(UserManager.getUid()), "Designer");
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> !UserManager.getJobList(UserManager.getLoginUser()).isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        try { waitFor(() -> shows(root, "Lin Wei")); } catch (Throwable t) { dump(root, ""); System.err.println("DBG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); System.err.println("DBG calls " + server.callsTo("boss/recommendExpectV2") + server.callsTo("batch/batchRun")); throw t; }

        // Job 12: the satisfaction card's "not well" opens the rating, whose answer reaches the server.
        waitFor(() -> root.findViewById(R.id.btn_satisfaction_bad) != null);
        root.findViewById(R.id.btn_satisfaction_bad).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JobSatisfactionActivity.class.getName(), next.getComponent().getClassName());
        JobSatisfactionActivity rating = Robolectric.buildActivity(JobSatisfactionActivity.class, next).setup().get();
        ((ViewGroup) rating.findViewById(R.id.flow_layout)).getChildAt(0).performClick(); // "Wrong position"
        rating.findViewById(R.id.btn_confirm).performClick();
        Screens1Endpoints part = server.part(Screens1Endpoints.class);
        waitFor(() -> part.feedback.containsKey(job.jobId));
        assertEquals("3", part.feedback.get(job.jobId).get("status"));
        assertEquals("Wrong position", part.feedback.get(job.jobId).get("labels"));
    }

    @Test
    public void aGeekBrowsesTheCompaniesTab() throws Exception {
        StandInServer server = StandInServer.start();
        server.part(Screens2Endpoints.class).addBrand(account("13800000141", true), "Acme Robotics");
        login("13800000142", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_main_1).performClick();
        View root = main.getWindow().getDecorView();
        try { waitFor(() -> shows(root, "Acme Robotics")); } catch (Throwable t) { dump(root, ""); System.err.println("DBG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " brands " + server.part(Screens2Endpoints.class).brands); System.err.println("DBG calls " + server.callsTo("geek/getBrandList") + server.callsTo("batch/batchRun")); throw t; }
    }

    static void dump(View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.err.println("DBG " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.widget.ListView && ((android.widget.ListView) v).getAdapter() != null) { android.widget.ListAdapter a = ((android.widget.ListView) v).getAdapter(); System.err.println("DBG adapter " + a.getCount()); for (int i = 0; i < a.getCount(); i++) System.err.println("DBG item " + a.getItem(i) + " h=" + v.getHeight()); }
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
