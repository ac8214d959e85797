package com.mitera.bradelia.module.commend;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.activity.JobArrangeActivity;
import com.mitera.bradelia.module.commend.activity.advanced.SearchAdvancedActivity;
import com.mitera.bradelia.module.commend.activity.advanced.SearchAdvancedResultActivity;
import com.mitera.bradelia.module.commend.activity.search.geek.GeekSearchActivity;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.GeekSearchResultFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.GeekSearchSuggestFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.GeekSearchWordFragment;
import com.mitera.bradelia.module.commend.activity.search.geek.fragment.SearchBrandFragment;
import com.mitera.bradelia.module.login.session.LoginDataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.Account;
import standin.server.Screens2Endpoints;
import standin.server.StandInServer;

/** Jobs 13, 16 and 17: a boss orders the hot jobs; a geek and a boss search. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndArrangeTest {

    /** Job 13: in edit mode a tap moves a job to the hot list, and "complete" uploads the new order. */
    @Test
    public void bossMovesAJobToTheHotListAndTheOrderIsUploaded() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000013", true);
        Account boss = server.account(UserManager.getUid());
        Screens2Endpoints s2 = server.part(Screens2Endpoints.class);
        Screens2Endpoints.Job hot = s2.addJob(boss, "Java engineer");
        Screens2Endpoints.Job other = s2.addJob(boss, "Designer");
        s2.hotJobs.put(boss.uid, Collections.singletonList(hot.jobId));
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> UserManager.getLoginUser().bossInfo.jobList.size() == 2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobArrangeActivity.class)
                .putExtra(AppConstants.dataJobId, hot.jobId);
        JobArrangeActivity arrange = Robolectric.buildActivity(JobArrangeActivity.class, intent).setup().get();
        View root = arrange.getWindow().getDecorView();
        waitFor(() -> shows(root, "Designer"));
        arrange.findViewById(R.id.title_tv_btn_3).performClick();
        clickText(root, "Designer");
        arrange.findViewById(R.id.title_tv_btn_3).performClick();
        waitFor(() -> !server.callsTo("boss/setNewJobSortedList").isEmpty());
        assertEquals(hot.jobId + "#&#" + other.jobId, server.callsTo("boss/setNewJobSortedList").get(0).get("hotList"));
    }

    /** Job 16: hot words, a suggestion for what is typed, and its results: the company's job, and in the company tab the company. */
    @Test
    public void geekSearchesFromSuggestionToResults() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000016", true);
        Account boss = server.account(UserManager.getUid());
        Screens2Endpoints s2 = server.part(Screens2Endpoints.class);
        s2.addBrand(boss, "Nimbus Tech");
        s2.addJob(boss, "Android developer");
        UserManager.logout(null, false);
        login("13700000116", false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeekSearchActivity.class)
                .putExtra("key_search_from", "value_from_f1");
        GeekSearchActivity search = Robolectric.buildActivity(GeekSearchActivity.class, intent).setup().get();
        View words = fragment(search, GeekSearchWordFragment.class).getView();
        waitFor(() -> shows(words, "Android developer"));

        ((EditText) search.findViewById(R.id.et_search)).setText("imbus");
        ListView suggestions = fragment(search, GeekSearchSuggestFragment.class).getView().findViewById(R.id.lv_matcher);
        waitFor(() -> shows(suggestions, "Nimbus Tech"));
        suggestions.performItemClick(null, 0, 0);

        View results = fragment(search, GeekSearchResultFragment.class).getView();
        waitFor(() -> shows(results, "Android developer"));
        assertEquals("Nimbus Tech", server.callsTo("geek/searchCard").get(0).get("query"));
        assertEquals("1", server.callsTo("geek/searchCard").get(0).get("source"));

        clickText(results, "相关公司");
        View brands = fragment(search, SearchBrandFragment.class).getView();
        waitFor(() -> shows(brands, "Nimbus Tech"));
    }

    /** Job 17: a boss searches geeks by a keyword; the result screen lists the geek who matches. */
    @Test
    public void bossAdvancedSearchListsMatchingGeeks() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000117", false);
        server.account(UserManager.getUid()).name = "Li Lei";
        UserManager.logout(null, false);
        login("13700000017", true);

        SearchAdvancedActivity search = Robolectric.buildActivity(SearchAdvancedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAdvancedActivity.class)).setup().get();
        EditText input = search.findViewById(R.id.et_input);
        input.setText("Lei");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.btn_search).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchAdvancedResultActivity.class.getName(), next.getComponent().getClassName());

        SearchAdvancedResultActivity result = Robolectric.buildActivity(SearchAdvancedResultActivity.class, next).setup().get();
        waitFor(() -> shows(result.getWindow().getDecorView(), "Li Lei"));
        assertTrue(server.callsTo("boss/advanceSearch").get(0).get("condition").contains("\"value\":\"Lei\""));
    }

    /** The screen's fragment of that class, or a child fragment of one. */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> cls) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (cls.isInstance(all.get(i))) return all.get(i);
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
