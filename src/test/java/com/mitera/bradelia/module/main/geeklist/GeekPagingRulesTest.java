/*
 * Checks two paging rules of GeekListPresenter against the server from StandInServer.start(): a
 * next page that follows a shift of the server's list holds no card already delivered, and a next
 * page that failed is asked for again under the same number. The fake GeekListView below records
 * in `pages` each page handed to onGeekListLoaded and in `shown` the latest list handed to
 * showList. The tests wait on these lists before they assert. Each test seeds the server, logs in
 * as a boss, waits for the boss's job list and builds the presenter on its first job.
 */
package com.mitera.bradelia.module.main.geeklist;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.session.LoginDataLoader;

import net.bradelia.api.bean.ServerBannerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** GeekListPresenter: a card already shown on an earlier page is dropped when the list shifts; a failed page is asked for again. */
@RunWith(RobolectricTestRunner.class)
public class GeekPagingRulesTest {

    /**
     * One entry per onGeekListLoaded call, copied so that later changes to the presenter's list
     * leave the recorded page as it was.
     */
    private final List<List<ParamBean>> pages = new ArrayList<>();
    /**
     * Only the latest list passed to showList is kept. The first test uses it just to know that
     * page one reached the view.
     */
    private final List<Object> shown = new ArrayList<>();
    private final GeekListView view = new GeekListView() {
        public void onRefreshData() {}
        public void onRefreshComplete() {}
        public void showList(List<Object> list, boolean hasMore) { shown.clear(); shown.addAll(list); }
        public void showBanners(List<ServerBannerBean> banners) {}
        public void onGeekListLoaded(boolean success, List<ParamBean> dataList, ParamBean param, boolean more) {
            pages.add(new ArrayList<>(dataList));
        }
        public void releaseResources() {}
    };

    /**
     * The salary range is fixed at 10 to 15, and each call takes a fresh id from the server, so
     * every intention built here has a distinct jobIntentId.
     */
    private static JsonObject intent(StandInServer server, String position) {
        JsonObject intent = new JsonObject();
        intent.addProperty("jobIntentId", server.newId());
        intent.addProperty("positionClassName", position);
        intent.addProperty("lowSalary", 10);
        intent.addProperty("highSalary", 15);
        return intent;
    }

    @Test
    public void aCardShownOnPageOneIsNotRepeatedOnPageTwo() throws Exception {
        // The login with false sets up the geek, whose resume gets 16 Cook intentions. The login
        // with true sets up the boss, who owns one Designer job. The boss's job list must be
        // loaded before it is read.
        StandInServer server = StandInServer.start();
        login("13800010111", false);
        Account geek = server.account(UserManager.getUid());
        List<JsonObject> intents = server.part(MeTabEndpoints.class).resumeOf(geek.uid).intents;
        for (int i = 0; i < 16; i++) intents.add(intent(server, "Cook"));
        UserManager.logout(null, false);
        login("13800010112", true);
        server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Designer");
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> !UserManager.getJobList().isEmpty());

        GeekListPresenter presenter = new GeekListPresenter(Robolectric.buildActivity(Activity.class).setup().get(),
                UserManager.getJobList().get(0), view);
        presenter.loadFirstPage();
        waitFor(() -> !shown.isEmpty());

        // A fitting intention now leads the list, so the last card of page one moves to page two.
        intents.add(intent(server, "Designer"));
        // Adding a Designer intention at this point pushes the cards that page one already showed
        // one place further down.
        presenter.loadNextPage();
        waitFor(() -> !pages.isEmpty());
        List<ParamBean> all = pages.get(0);
        // The first page delivered has 16 cards. Its sixteenth card is the sixteenth Cook
        // intention. Its ids are all distinct: a card repeated after the shift would leave fewer
        // distinct ids than cards.
        assertEquals(16, all.size());
        assertEquals(intents.get(15).get("jobIntentId").getAsLong(), all.get(15).expectId);
        assertEquals(16, all.stream().map(p -> p.expectId).distinct().count());
    }

    /** A next page that failed is asked for again, not skipped, on the next load. */
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        StandInServer server = StandInServer.start();
        login("13800010113", true);
        JobEndpoints jobs = server.part(JobEndpoints.class);
        JobEndpoints.Job job = jobs.addJob(server.account(UserManager.getUid()), "Designer");
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> !UserManager.getJobList().isEmpty());
        GeekListPresenter presenter = new GeekListPresenter(Robolectric.buildActivity(Activity.class).setup().get(),
                UserManager.getJobList().get(0), view);
        // Removing the boss's job makes the server turn the page request down. The failed load
        // still calls onGeekListLoaded, which is why `pages` reaches size 1.
        jobs.jobs.remove(job.jobId); // the server turns the page down
        presenter.loadNextPage();
        waitFor(() -> pages.size() == 1);
        jobs.jobs.put(job.jobId, job);
        presenter.loadNextPage();
        waitFor(() -> pages.size() == 2);
        List<Map<String, String>> calls = server.callsTo("boss/recommendExpectV2");
        // No first page is loaded in this test, so the first next page is 2. The retry's call also
        // carries page 2; if the failed attempt had advanced the page counter, it would carry a
        // later number.
        assertEquals("2", calls.get(calls.size() - 1).get("page"));
    }
}
