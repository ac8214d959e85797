/*
 * Tests the main screen's lists against StandInServer under Robolectric. For a non-boss account it
 * covers recommended jobs with the filter bar, business-area and subway filters, the banner link,
 * and rebuilt pages. For a boss it covers recommended candidates with the satisfaction rating; it
 * also covers the companies tab's filters and both city pickers. Each test first seeds server data
 * such as accounts, jobs, brands, talks and job intentions, then logs the viewer in and builds
 * MainActivity. It then polls with waitFor until views show the expected text. Tests that add
 * intentions to a resume remove them again before they end.
 */
package com.mitera.bradelia.module.main;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.loadBaseData;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.tapText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.activity.search.CitySelectActivity;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.activity.JobSatisfactionActivity;
import com.mitera.bradelia.module.main.activity.LocationSelectionActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.my.BossJobsTest;
import com.mitera.bradelia.module.my.activity.GeneralSettingsActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.cycle.viewpager.CycleViewPager;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;

import net.bradelia.api.bean.ServerJobCardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Account;
import standin.server.MainListEndpoints;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** The main screen's recommendation lists, the companies tab and the city pick. */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {

    /** Makes an account through the app's login and logs it out again. */
    private static Account account(String phone, boolean boss) throws Exception {
        login(phone, boss);
        // Reads the server's account by UserManager's uid, so this has to come before the logout
        // on the next line.
        Account account = StandInServer.start().account(UserManager.getUid());
        UserManager.logout(null, false);
        return account;
    }

    private static View mainScreen() {
        // Builds and sets up a fresh MainActivity for whoever is logged in and returns its decor
        // view, so text searches span the whole window.
        return Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
    }

    /** The recommended jobs, with the boss-talk card among them. */
    @Test
    public void aGeekSeesRecommendedJobsOnTabZero() throws Exception {
        StandInServer server = StandInServer.start();
        Account boss = account("13800000101", true);
        // The job and talk are seeded before the non-boss logs in, so the first list load can
        // already hold both.
        server.part(JobEndpoints.class).addJob(boss, "Kotlin developer");
        server.part(MainListEndpoints.class).addTalk(boss, "How we review code");
        login("13800000102", false);
        View root = mainScreen();
        // Both waits poll, since the list fills from server calls that finish after setup returns.
        waitFor(() -> shows(root, "Kotlin developer"));
        waitFor(() -> shows(root, "How we review code"));
    }

    /**
     * The recommended jobs' filter bar: the list opens on the city of the job intention; the demand tab's degree,
     * then a district of that city, narrow what the server answers.
     */
    @Test
    public void theFilterBarNarrowsTheGeeksJobs() throws Exception {
        StandInServer server = StandInServer.start();
        Account boss = account("13800000103", true);
        JobEndpoints jobs = server.part(JobEndpoints.class);
        JobEndpoints.Job master = jobs.addJob(boss, "Data scientist");
        // Two Beijing jobs differ only in degree; the third job, in Shanghai, must stay out of a
        // list that opens on the intention's city.
        master.degreeName = "硕士";
        master.locationName = "北京";
        JobEndpoints.Job bachelor = jobs.addJob(boss, "Web developer");
        bachelor.degreeName = "本科";
        bachelor.locationName = "北京";
        jobs.addJob(boss, "Harbour pilot").locationName = "上海";
        // Only the first job gets an area code, the same value the district filter sends later, so
        // it alone survives that filter.
        server.part(MeTabEndpoints.class).jobFields.put(master.jobId, StandInServer.map("areaCode", 110108));
        geekInBeijing(server, "13800000104");
        View root = mainScreen();
        waitFor(() -> shows(root, "Data scientist") && shows(root, "Web developer"));
        // The filter bar's city label comes from the intention's locationName set in
        // geekInBeijing.
        assertTrue(shows(root.findViewById(R.id.filter_view), "北京"));
        assertFalse(shows(root, "Harbour pilot"));

        // rl_filter_param3 opens the demand tab; picking a degree and confirming refetches the
        // list.
        root.findViewById(R.id.rl_filter_param3).performClick();
        clickText(root, "硕士");
        root.findViewById(R.id.confirm).performClick();
        waitFor(() -> !shows(root, "Web developer") && shows(root, "Data scientist"));
        // lastCall gives the newest geek/getRecJobList request; its filterParams JSON must hold
        // the degree field exactly as asserted.
        assertTrue(lastCall(server).get("filterParams").contains("\"degree\":\"204\""));

        root.findViewById(R.id.rl_filter_param1).performClick();
        ViewGroup districts = root.findViewById(R.id.lv_district);
        // The district panel holds two lists: child 0 the groups, and child 1 the items of the
        // clicked group.
        ListView groups = (ListView) districts.getChildAt(0);
        groups.performItemClick(null, 2, 0); // Haidian
        ((ListView) districts.getChildAt(1)).performItemClick(null, 0, 0); // all of it
        root.findViewById(R.id.btn_confirm).performClick();
        // Waits on the request, not on the list, because Data scientist already shows and would
        // not reveal a refetch.
        waitFor(() -> lastCall(server).get("filterParams").contains("\"district\":\"110108\""));
        waitFor(() -> shows(root.findViewById(R.id.filter_view), "Haidian"));
        assertTrue(shows(root, "Data scientist"));
        server.part(MeTabEndpoints.class).resumeOf(UserManager.getUid()).intents.clear(); // out of the bosses' lists
    }

    /** A geek logs in whose job intention is in Beijing. */
    private static void geekInBeijing(StandInServer server, String phone) throws Exception {
        login(phone, false);
        loadBaseData();
        JsonObject intent = new JsonObject();
        // newId gives the intention its own id on the server.
        intent.addProperty("jobIntentId", server.newId());
        intent.addProperty("positionClassName", "Developer");
        intent.addProperty("locationIndex", 101010100);
        intent.addProperty("locationName", "北京");
        intent.addProperty("lowSalary", 10);
        intent.addProperty("highSalary", 20);
        server.part(MeTabEndpoints.class).resumeOf(UserManager.getUid()).intents.add(intent);
        // The intention is added on the server after login, so loadUserInfo has to refetch the
        // user; the wait holds until the app's intention list is filled.
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> !UserManager.getJobIntentList(UserManager.getLoginUser()).isEmpty());
    }

    /**
     * A business area, or a subway station, lists the jobs whose address (as the job editor
     * sent it) lies there, and a filter that leaves none shows the empty view; the banner that an
     * operator put up opens its link.
     */
    @Test
    public void aBusinessAreaOrAStationListsTheJobsThere() throws Exception {
        StandInServer server = StandInServer.start();
        login("13800000105", true);
        Account boss = server.account(UserManager.getUid());
        // The job-slot right lets this boss publish through the app's job editor below.
        boss.grant(MeTabEndpoints.RIGHT_JOB_SLOT);
        JobEndpoints jobs = server.part(JobEndpoints.class);
        jobs.addBrand(boss, "Mitera");
        loadBaseData();
        // Publishes each job with its address through BossJobsTest.fillNewJob, so the server
        // stores the address as the editor sent it. Each wait holds until that job is valid before
        // the next one starts.
        for (String[] job : new String[][]{{"Trader", "Guomao Tower"}, {"Cook", "Wangjing SOHO"}}) {
            BossJobsTest.fillNewJob(job[0], job[1]).findViewById(R.id.btn_publish_position).performClick();
            waitFor(() -> jobs.jobs.values().stream().anyMatch(j -> j.positionName.equals(job[0]) && j.valid));
        }
        server.part(MainListEndpoints.class).addTalk(boss, "How we trade");
        UserManager.logout(null, false);
        // The host comes from the bradelia.web.addr system property; the same link must come back
        // in the web screen's DATA_URL extra.
        String link = "https://" + System.getProperty("bradelia.web.addr") + "/fair";
        server.part(MainListEndpoints.class).banners.add(StandInServer.map("img", link + ".png", "title", "Job fair", "url", link));
        geekInBeijing(server, "13800000106");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // find returns null until the banner's CycleViewPager is inflated, so both the jobs and
        // the banner are awaited before the click.
        waitFor(() -> listed(root).containsAll(Arrays.asList("Cook", "Trader")) && find(root, CycleViewPager.class) != null);
        // Clears the queued intents, so the next started activity is the one the banner opens.
        shadowOf(main).clearNextStartedActivities();
        ((ViewGroup) find(find(root, CycleViewPager.class), ViewPager.class)).getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(link, web.getStringExtra("DATA_URL"));

        root.findViewById(R.id.rl_filter_param1).performClick();
        pick(root, R.id.lv_district, 1, 1); // Chaoyang, Guomao
        // Only Trader's address lies in the picked area, so the list must shrink to exactly that
        // job.
        waitFor(() -> listed(root).equals(Arrays.asList("Trader")));
        root.findViewById(R.id.rl_filter_param1).performClick();
        // fl_subway switches the place filter to its subway lists before pick reads lv_subway.
        root.findViewById(R.id.fl_subway).performClick();
        pick(root, R.id.lv_subway, 2, 2); // Line 10, Zhichunlu
        // The empty view must be shown and also laid out with a height; listed also returns empty
        // before the list has an adapter.
        waitFor(() -> listed(root).isEmpty() && root.findViewById(R.id.iv_empty).isShown() && root.findViewById(R.id.iv_empty).getHeight() > 0);
        server.part(MeTabEndpoints.class).resumeOf(UserManager.getUid()).intents.clear(); // out of the bosses' lists
    }

    /** A page whose view went while the geek was two pages away lists its jobs again on return. */
    @Test
    public void aPageListsItsJobsAgainWhenItsViewIsRebuilt() throws Exception {
        StandInServer server = StandInServer.start();
        server.part(JobEndpoints.class).addJob(account("13800000191", true), "Rust developer");
        login("13800000192", false);
        List<JsonObject> intents = server.part(MeTabEndpoints.class).resumeOf(UserManager.getUid()).intents;
        // Three intentions give the pager three pages. Moving to page 2 takes page 0 beyond
        // FragmentPagerAdapter's one-page offscreen limit, so its view is destroyed.
        for (int i = 0; i < 3; i++) {
            JsonObject intent = new JsonObject();
            intent.addProperty("jobIntentId", server.newId());
            intent.addProperty("positionClassName", "Developer");
            intents.add(intent);
        }
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> UserManager.getJobIntentList(UserManager.getLoginUser()).size() == 3);
        ViewPager pager = mainScreen().findViewById(R.id.vp_geek_find);
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> first.getView() != null && listed(first.getView()).contains("Rust developer"));
        pager.setCurrentItem(2, false);
        // A null view proves the fragment's view was torn down rather than kept.
        waitFor(() -> first.getView() == null);
        pager.setCurrentItem(0, false);
        // The rebuilt view has to fill its list again rather than stay empty.
        waitFor(() -> first.getView() != null && listed(first.getView()).contains("Rust developer"));
        intents.clear(); // out of the bosses' lists
    }

    /** Picks a group and an item of the place filter's two lists, and confirms. */
    private static void pick(View root, int lists, int group, int item) {
        // Child 0 of the panel lists groups and child 1 the items of the clicked group, so the
        // group click has to come first.
        ViewGroup both = root.findViewById(lists);
        ((ListView) both.getChildAt(0)).performItemClick(null, group, 0);
        ((ListView) both.getChildAt(1)).performItemClick(null, item, 0);
        root.findViewById(R.id.btn_confirm).performClick();
    }

    /** The names of the jobs in the list. */
    private static List<String> listed(View root) {
        ListView list = ((SwipeRefreshListView) root.findViewById(R.id.lv_list)).getRefreshableView();
        List<String> names = new ArrayList<>();
        // Returns an empty list while the list has no adapter; rows that aren't ServerJobCardBean
        // are skipped, and each job card adds its jobName.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ServerJobCardBean) names.add(((ServerJobCardBean) list.getItemAtPosition(i)).jobName);
        }
        return names;
    }

    /** The first view of the class under root. */
    private static View find(View root, Class<?> cls) {
        // Searches depth-first in child order; returns root itself when it matches, and null when
        // nothing under it does.
        if (cls.isInstance(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    private static java.util.Map<String, String> lastCall(StandInServer server) {
        // With no recorded call, calls.size() - 1 is -1 and the get throws
        // IndexOutOfBoundsException.
        java.util.List<java.util.Map<String, String>> calls = server.callsTo("geek/getRecJobList");
        return calls.get(calls.size() - 1);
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
        // The intention is seeded on the geek's resume before the boss logs in and adds a matching
        // Designer job.
        server.part(MeTabEndpoints.class).resumeOf(geek.uid).intents.add(intent);
        login("13800000112", true);
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Designer");
        new LoginDataLoader().loadUserInfo(); // the account reloads, as after publishing a job
        // Waits until the logged-in user's job list holds the job added on the server.
        waitFor(() -> !UserManager.getJobList(UserManager.getLoginUser()).isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, "Lin Wei"));

        // The satisfaction card's "not well" opens the rating, whose answer reaches the server.
        waitFor(() -> root.findViewById(R.id.btn_satisfaction_bad) != null);
        root.findViewById(R.id.btn_satisfaction_bad).performClick();
        // Robolectric records a started activity without launching it, so the rating screen is
        // built by hand from the intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JobSatisfactionActivity.class.getName(), next.getComponent().getClassName());
        JobSatisfactionActivity rating = Robolectric.buildActivity(JobSatisfactionActivity.class, next).setup().get();
        ((ViewGroup) rating.findViewById(R.id.flow_layout)).getChildAt(0).performClick(); // "Wrong position"
        rating.findViewById(R.id.btn_confirm).performClick();
        MainListEndpoints part = server.part(MainListEndpoints.class);
        waitFor(() -> part.feedback.containsKey(job.jobId));
        // Feedback is keyed by job id; status must be the string 3, and labels must be the first
        // chip's text.
        assertEquals("3", part.feedback.get(job.jobId).get("status"));
        assertEquals("Wrong position", part.feedback.get(job.jobId).get("labels"));
    }

    /** The companies tab, narrowed by the stage filter (the base data's fifth filter group). */
    @Test
    public void aGeekBrowsesTheCompaniesTab() throws Exception {
        StandInServer server = StandInServer.start();
        // Two brands from different bosses with different stages; the stage filter should keep
        // only Acme Robotics.
        server.part(JobEndpoints.class).addBrand(account("13800000141", true), "Acme Robotics").stageName = "Series A";
        server.part(JobEndpoints.class).addBrand(account("13800000143", true), "Zen Foods").stageName = "Angel round";
        login("13800000142", false);
        loadBaseData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab_main_1 shows the companies tab, whose fragment is found by the tag tab1.
        main.findViewById(R.id.tab_main_1).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, "Acme Robotics"));
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        tab.findViewById(R.id.rl_filter_param0).performClick();
        View popup = ((ViewGroup) root).getChildAt(((ViewGroup) root).getChildCount() - 1); // over the screen
        clickText(popup, "Series A");
        popup.findViewById(R.id.confirm).performClick();
        // The picked stage must reach geek/getBrandList inside filterParams; the test looks there
        // for the substring 803 before checking the list.
        waitFor(() -> server.callsTo("geek/getBrandList").stream().anyMatch(call -> call.get("filterParams").contains("803")));
        waitFor(() -> shows(root, "Acme Robotics") && !shows(root, "Zen Foods"));
        // A size that no such company has leaves the empty view.
        tab.findViewById(R.id.rl_filter_param1).performClick();
        // The size filter's popup is added as a new child of the decor view, so the last child is
        // read again rather than reusing popup.
        View again = ((ViewGroup) root).getChildAt(((ViewGroup) root).getChildCount() - 1);
        clickText(again, "0-20");
        again.findViewById(R.id.confirm).performClick();
        waitFor(() -> !shows(root, "Acme Robotics") && tab.findViewById(R.id.iv_empty).isShown() && tab.findViewById(R.id.iv_empty).getHeight() > 0);
        // The me tab's settings entry opens the settings.
        main.findViewById(R.id.tab_main_3).performClick();
        waitFor(() -> shows(root, main.getString(R.string.settings)));
        tapText(root, main.getString(R.string.settings));
        // The settings entry, found by its R.string.settings text, must start
        // GeneralSettingsActivity.
        assertEquals(GeneralSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A city is picked from the cities the base data holds; the search's alphabetical
     * city list shows them under their letters.
     */
    @Test
    public void aCityIsPickedFromTheBaseData() throws Exception {
        StandInServer.start();
        loadBaseData();
        LocationSelectionActivity picker = Robolectric.buildActivity(LocationSelectionActivity.class).setup().get();
        ListView provinces = picker.findViewById(R.id.lv_province);
        waitFor(() -> provinces.getAdapter() != null);
        // Scans the province adapter by name for the position of 上海.
        int shanghai = 0;
        while (!"上海".equals(((LevelBean) provinces.getItemAtPosition(shanghai)).name)) {
            shanghai++;
        }
        provinces.performItemClick(null, shanghai, 0);
        // Idling the main looper lets the city RecyclerView lay out, so findViewByPosition(0)
        // returns a row.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cities = picker.findViewById(R.id.lv_city);
        cities.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_city).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The picked city's LevelBean comes back in the result intent under
        // AppConstants.dataEntity and must carry the code asserted.
        assertEquals(101020100L, ((LevelBean) result.getSerializableExtra(AppConstants.dataEntity)).code);

        CitySelectActivity letters = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        // Gives the window focus by hand before the list is read.
        letters.onWindowFocusChanged(true);
        View list = letters.findViewById(R.id.list_view);
        waitFor(() -> shows(list, "G") && shows(list, "广州")); // the names fit the list whole
    }
}
