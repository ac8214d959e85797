/*
 * Exercises hot-job ordering and both search flows end to end. Each test seeds StandInServer with
 * accounts, jobs, resumes or base data and logs in on the side under test. It then drives real
 * activities and fragments under Robolectric and checks both the screen text and the parameters
 * the server recorded. Several tests seed data as a boss, then log out and log in as a geek,
 * because the data must belong to one account and the search must run from another. fragment()
 * walks the whole fragment tree to reach the search stages, positions() reads the job result rows,
 * and geek() creates a geek with an intention and a degree.
 */
package com.mitera.bradelia.module.commend;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.loadBaseData;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lordera.ui.wheel.WheelView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.activity.JobArrangeActivity;
import com.mitera.bradelia.module.commend.activity.advanced.BossSearchHistoryFragment;
import com.mitera.bradelia.module.commend.activity.advanced.SearchAdvancedActivity;
import com.mitera.bradelia.module.commend.activity.advanced.SearchAdvancedResultActivity;
import com.mitera.bradelia.module.commend.activity.search.geek.GeekSearchActivity;
import com.mitera.bradelia.module.commend.fragment.AdvancedSearchByPositionFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.GeekSearchResultFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.GeekSearchSuggestFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.GeekSearchWordFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.SearchBrandFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.SearchPositionFragment;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.commend.entity.SearchPositionBean;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** A boss orders the hot jobs; a geek and a boss search. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndArrangeTest {

    /**
     * A new boss's open jobs are all hot until he saves an order; in edit mode a tap takes
     * one off the hot list, and "complete" uploads the new order.
     */
    @Test
    public void bossTakesAJobOffTheHotListAndTheOrderIsUploaded() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000013", true);
        Account boss = server.account(UserManager.getUid());
        JobEndpoints jobs = server.part(JobEndpoints.class);
        // Designer is added first, so the server's order starts with it; only the second job's
        // handle is kept, as the job expected to stay hot.
        jobs.addJob(boss, "Designer");
        JobEndpoints.Job hot = jobs.addJob(boss, "Java engineer");
        new LoginDataLoader().loadUserInfo();
        // Waits until the reloaded boss info holds both jobs before any screen reads them.
        waitFor(() -> UserManager.getLoginUser().bossInfo.jobList.size() == 2);
        // Tab 0 shows the jobs as tabs, in the order the server keeps.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = ((PagerSlidingTabStrip2) main.findViewById(R.id.tabs)).getTabContainer();
        // Two tabs with Designer first is the order before any change.
        waitFor(() -> tabs.getChildCount() == 2 && shows(tabs.getChildAt(0), "Designer"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobArrangeActivity.class)
                .putExtra(AppConstants.dataJobId, hot.jobId);
        JobArrangeActivity arrange = Robolectric.buildActivity(JobArrangeActivity.class, intent).setup().get();
        View root = arrange.getWindow().getDecorView();
        AdapterView<?> hotGrid = arrange.findViewById(R.id.grid_view);
        waitFor(() -> shows(hotGrid, "Designer") && shows(hotGrid, "Java engineer"));
        View edit = arrange.findViewById(R.id.title_tv_btn_3);
        // The title's third button is the edit toggle; it must be visible before it is pressed.
        assertTrue(edit.isShown());
        edit.performClick();
        // Children are matched by their text, not by position, and only the Designer cell's status
        // icon is pressed, which takes that job off the hot list.
        for (int i = 0; i < hotGrid.getChildCount(); i++) {
            if (shows(hotGrid.getChildAt(i), "Designer")) hotGrid.getChildAt(i).findViewById(R.id.iv_status).performClick();
        }
        // A second press of the same button completes editing and uploads the order.
        edit.performClick();
        waitFor(() -> !server.callsTo("boss/setNewJobSortedList").isEmpty());
        // With one job left, hotList holds that single id.
        assertEquals(String.valueOf(hot.jobId), server.callsTo("boss/setNewJobSortedList").get(0).get("hotList"));
        // Back on tab 0, the tabs follow the saved order.
        waitFor(() -> shows(tabs.getChildAt(0), "Java engineer"));
    }

    /** Hot words, a suggestion for what is typed, and its results: the company's job, and in the company tab the company. */
    @Test
    public void geekSearchesFromSuggestionToResults() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000016", true);
        Account boss = server.account(UserManager.getUid());
        JobEndpoints jobs = server.part(JobEndpoints.class);
        jobs.addBrand(boss, "Nimbus Tech");
        jobs.addJob(boss, "Android developer");
        // The second job gets a city so that the later city filter leaves only that job.
        jobs.addJob(boss, "Scala developer").locationName = "深圳";
        // The boss logs out and a geek logs in, so the search runs from the geek side against the
        // boss's data.
        UserManager.logout(null, false);
        login("13700000116", false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeekSearchActivity.class)
                .putExtra("key_search_from", "value_from_f1");
        GeekSearchActivity search = Robolectric.buildActivity(GeekSearchActivity.class, intent).setup().get();
        // Each stage of the search is its own fragment, and fragment() finds it even when it is
        // nested.
        View words = fragment(search, GeekSearchWordFragment.class).getView();
        waitFor(() -> shows(words, "Android developer"));

        ((EditText) search.findViewById(R.id.et_search)).setText("imbus");
        ListView suggestions = fragment(search, GeekSearchSuggestFragment.class).getView().findViewById(R.id.lv_matcher);
        waitFor(() -> shows(suggestions, "Nimbus Tech"));
        // Clicking the first suggestion searches with its full text, as the query assertion below
        // checks.
        suggestions.performItemClick(null, 0, 0);

        View results = fragment(search, GeekSearchResultFragment.class).getView();
        waitFor(() -> shows(results, "Android developer"));
        assertEquals("Nimbus Tech", server.callsTo("geek/searchCard").get(0).get("query"));
        // The server records source as "1" when the search starts this way, and the test pins that
        // value.
        assertEquals("1", server.callsTo("geek/searchCard").get(0).get("source"));
        // The city picked leaves the company's job there.
        search.findViewById(R.id.tv_options).performClick();
        // The options screen's result is handed straight back with a LevelBean city, as if the
        // user had picked it there.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(AppConstants.dataEntity, new LevelBean(101280600L, "深圳")));
        // positions() reads only SearchPositionBean rows, so other row types in the list don't
        // affect the comparison.
        waitFor(() -> positions(search).equals(Collections.singletonList("Scala developer")));

        // Switches to the companies tab by clicking its label text.
        clickText(results, "相关公司");
        View brands = fragment(search, SearchBrandFragment.class).getView();
        waitFor(() -> shows(brands, "Nimbus Tech"));
    }

    /**
     * The job pager opened from the job results asks for more, as it does at its last
     * page; the results load their next page and hand their jobs to it.
     */
    @Test
    public void jobResultsGiveTheJobPagerTheirNextPage() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000216", true);
        server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Kotlin developer");
        UserManager.logout(null, false);
        login("13700000316", false);
        GeekSearchActivity search = Robolectric.buildActivity(GeekSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeekSearchActivity.class)).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("Kotlin");
        // Sending the IME search action submits the query directly, without the suggestion list.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = fragment(search, GeekSearchResultFragment.class).getView();
        waitFor(() -> shows(results, "Kotlin developer"));

        List<String> handed = new ArrayList<>();
        // The receiver registered on the search activity plays the job pager: sendResult(4, "") is
        // its request for more, and the callback collects the job names the results fragment hands
        // back.
        new CommendEventBus(search).registerDataReceiver().setDataCallback(new CommendEventBus.DataCallback() {
            @Override
            public void onDataLoaded(List<ParamBean> list, long jobId, long userId, long resumeId, int from, boolean isRefresh) {
                for (ParamBean bean : list) handed.add(bean.jobName);
            }

            @Override
            public void onError(String errorReason) {
                // Errors go into the same list, so an error also ends the wait, and the contains
                // check then fails with the error text in the list.
                handed.add(errorReason);
            }
        }).sendResult(4, "");
        waitFor(() -> !handed.isEmpty());
        assertTrue(handed.contains("Kotlin developer"));
        List<Map<String, String>> calls = server.callsTo("geek/searchCard");
        // The last searchCard call asked for page 2, the page after the one shown first.
        assertEquals("2", calls.get(calls.size() - 1).get("page"));
    }

    /**
     * A boss searches geeks by a keyword for one of his jobs; the server applies the job
     * (the geek's intention fits it) and its degree, so of two geeks the keyword finds, the one
     * with the degree is listed.
     */
    @Test
    public void bossAdvancedSearchListsMatchingGeeks() throws Exception {
        StandInServer server = StandInServer.start();
        MeTabEndpoints meTab = server.part(MeTabEndpoints.class);
        // Both names contain the keyword; the degrees are 204 and 203, and only 204 equals the
        // degreeIndex the job gets below.
        geek("13700000117", "Li Lei", 204, meTab);
        geek("13700000217", "Lei Ming", 203, meTab);
        login("13700000017", true);
        JobEndpoints.Job job = server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Designer");
        // The job's position and city indexes match both geeks' intentions, and its degree matches
        // only the first geek's.
        meTab.jobFields.put(job.jobId, StandInServer.map("positionClassIndex", 120101, "locationIndex", 101010100, "degreeIndex", 204));
        new LoginDataLoader().loadUserInfo();
        // The job list must be loaded before the screen opens, because the by-job tab offers jobs
        // from it.
        waitFor(() -> !UserManager.getJobList(UserManager.getLoginUser()).isEmpty());

        SearchAdvancedActivity search = Robolectric.buildActivity(SearchAdvancedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAdvancedActivity.class)).setup().get();
        ((PagerSlidingTabStrip2) search.findViewById(R.id.tabs)).getTabContainer().getChildAt(1).performClick();
        // Idling the main looper lets the tab switch attach its fragment before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView jobs = fragment(search, AdvancedSearchByPositionFragment.class).getView().findViewById(R.id.list_view);
        // Picks the first job, which is this boss's only job.
        jobs.performItemClick(null, 0, 0);
        EditText input = search.findViewById(R.id.et_input);
        input.setText("Lei");
        // The done action commits the typed keyword before the search button is pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.btn_search).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchAdvancedResultActivity.class.getName(), next.getComponent().getClassName());

        SearchAdvancedResultActivity result = Robolectric.buildActivity(SearchAdvancedResultActivity.class, next).setup().get();
        waitFor(() -> shows(result.getWindow().getDecorView(), "Li Lei"));
        assertFalse(shows(result.getWindow().getDecorView(), "Lei Ming"));
        // condition is JSON text; the substring checks show that the keyword and the picked job's
        // id reached the server.
        String condition = server.callsTo("boss/advanceSearch").get(0).get("condition");
        assertTrue(condition.contains("\"value\":\"Lei\"") && condition.contains("\"jobId\":" + job.jobId));
        // The search is kept in the history, which an empty input shows.
        input.setText("");
        View history = fragment(search, BossSearchHistoryFragment.class).getView();
        waitFor(() -> history.isShown() && shows(history, "Lei"));
        // Once no geek's intention fits the job, the result says that none matches.
        job.positionName = "Baker";
        SearchAdvancedResultActivity none = Robolectric.buildActivity(SearchAdvancedResultActivity.class, next).setup().get();
        View empty = none.findViewById(R.id.tv_empty);
        waitFor(() -> empty.isShown() && shows(empty, none.getString(R.string.label_no_search_geek)));
    }

    /**
     * The degree picker, opened again on a picked range, lists the levels from its lower
     * end, with its upper end in the middle row.
     */
    @Test
    public void theDegreePickerOpensAgainOnThePickedRange() throws Exception {
        login("13700000317", true);
        loadBaseData();
        SearchAdvancedActivity search = Robolectric.buildActivity(SearchAdvancedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAdvancedActivity.class)).setup().get();
        View degree = search.findViewById(R.id.rl_degree);
        degree.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv_left_wheel)).setCurrentItem(4);
        ((WheelView) picker.findViewById(R.id.wv_right_wheel)).setCurrentItem(2);
        picker.findViewById(R.id.iv_ok).performClick();
        // After OK, the label joins the two picked degree names with a hyphen.
        assertTrue(shows(search.findViewById(R.id.tv_degree), "本科-博士"));
        degree.performClick();
        ViewGroup right = ShadowDialog.getLatestDialog().findViewById(R.id.wv_right_wheel);
        // Child 2 of the right wheel is its middle row and holds the upper end picked before;
        // child 1 is the row just before it.
        assertTrue(shows(right.getChildAt(2), "博士") && shows(right.getChildAt(1), "硕士"));
    }

    /** A geek with an intention for the job's position and city, and an education of that degree. */
    private static void geek(String phone, String name, int degree, MeTabEndpoints meTab) throws Exception {
        // Each geek logs in once so the server creates the account and resume, then logs out so
        // the next login starts with no session.
        login(phone, false);
        StandInServer.start().account(UserManager.getUid()).name = name;
        MeTabEndpoints.Resume resume = meTab.resumeOf(UserManager.getUid());
        // The intention uses the same position and city indexes as the job's fields, and newId
        // gives it an id no other record on this server has.
        resume.intents.add(new Gson().fromJson("{\"jobIntentId\":" + StandInServer.start().newId() + ",\"positionClassIndex\":120101,"
                + "\"positionClassName\":\"Designer\",\"locationIndex\":101010100,\"lowSalary\":10,\"highSalary\":15}", JsonObject.class));
        // An education with only degreeIndex set gives the geek that degree.
        resume.edus.add(new Gson().fromJson("{\"degreeIndex\":" + degree + "}", JsonObject.class));
        UserManager.logout(null, false);
    }

    /** The names of the jobs that the search's job results list. */
    private static List<String> positions(FragmentActivity search) {
        // The ListView itself is reached through SwipeRefreshListView's getRefreshableView.
        ListView list = ((SwipeRefreshListView) fragment(search, SearchPositionFragment.class).getView().findViewById(R.id.list_view)).getRefreshableView();
        List<String> names = new ArrayList<>();
        // The null-adapter check yields an empty list before the first results arrive.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof SearchPositionBean) names.add(((SearchPositionBean) list.getItemAtPosition(i)).positionName);
        }
        return names;
    }

    /** The screen's fragment of that class, or a child fragment of one. */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> cls) {
        // The list is copied so it can grow while it is walked: each fragment's children are
        // appended, making this a breadth-first search of the whole fragment tree.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (cls.isInstance(all.get(i))) return all.get(i);
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // A missing fragment fails the test with that fragment's class name.
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
