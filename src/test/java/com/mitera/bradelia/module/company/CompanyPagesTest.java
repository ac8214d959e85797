/*
 * Drives the company pages against the server from both sides. The boss test sets up two boss
 * accounts sharing one brand and reloads the login user so the brand list arrives. It then walks
 * from my company to the company home page and on to its preview, edit warning, log and members,
 * and finally pages the more-members grid through a replaced endpoint. The geek test has a boss
 * create a company with two jobs at different salaries; a geek then filters those jobs, follows
 * the company and finds it on the followed screen.
 */
package com.mitera.bradelia.module.company;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.company.activity.CompanyDetailActivity;
import com.mitera.bradelia.module.company.activity.ConcernCompanyActivity;
import com.mitera.bradelia.module.company.activity.EditCompanyDetailActivity;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.my.activity.boss.MyCompanyActivity;
import com.mitera.bradelia.module.my.activity.homepage.HomePageLogActivity;
import com.mitera.bradelia.module.my.activity.homepage.HomePageMembersActivity;
import com.mitera.bradelia.module.my.activity.homepage.HomePageMoreMembersActivity;
import com.mitera.bradelia.views.PagerSlidingTabStrip2;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** A boss's company home page and its members; a geek's company page and followed companies. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPagesTest {

    /** The certified boss opens their company home page from "my company" and, from its menu, the members: a colleague is listed. */
    @Test
    public void bossSeesTheMembersOfTheirCompanyPage() throws Exception {
        StandInServer server = StandInServer.start();
        JobEndpoints jobs = server.part(JobEndpoints.class);
        login("13700000171", true);
        // The colleague's account is kept before logging out, because UserManager.getUid() refers
        // to the second boss from the next login on.
        Account colleague = server.account(UserManager.getUid());
        colleague.name = "Chen Jie";
        UserManager.logout(null, false);
        login("13700000071", true);
        server.account(UserManager.getUid()).name = "Wang Lei";
        JobEndpoints.Brand brand = jobs.addBrand(server.account(UserManager.getUid()), "Nimbus Tech");
        // Mapping the colleague's uid to the brand makes them a second boss of it, and that
        // colleague is the member the members screen is expected to list.
        jobs.bossBrand.put(colleague.uid, brand.brandId);
        server.part(MeTabEndpoints.class).certify(server.account(UserManager.getUid()), 3);
        // The singleton map is copied into a HashMap, so the stored fields are a mutable map.
        server.part(MeTabEndpoints.class).bossFields.put(UserManager.getUid(), new HashMap<>(Collections.singletonMap("positionDesc", "CTO")));
        // The account changes above were made on the server after login, so the user info is
        // loaded again; the load is asynchronous, hence the wait for a non-empty brand list.
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> !UserManager.getLoginUser().bossInfo.brandList.isEmpty());

        // "My company" opens the company's home page of a certified boss; its set-up page is served.
        MyCompanyActivity mine = Robolectric.buildActivity(MyCompanyActivity.class).setup().get();
        mine.findViewById(R.id.ll_company_home_page).performClick();
        Intent home = shadowOf(mine).getNextStartedActivity();
        assertEquals(EditCompanyDetailActivity.class.getName(), home.getComponent().getClassName());
        // The home page URL in the reloaded boss info must be one the server serves as a file.
        assertNotNull(server.file(UserManager.getLoginUser().bossInfo.companyActiveUrl));
        EditCompanyDetailActivity page = Robolectric.buildActivity(EditCompanyDetailActivity.class, home).setup().get();
        waitFor(() -> shows(page.getWindow().getDecorView(), "Nimbus Tech"));
        // Preview opens the company's page; editing warns that it changes the company for all its bosses.
        page.findViewById(R.id.btn_generate_h5).performClick();
        // The preview starts an activity whose DATA_URL extra must also resolve to a served file.
        assertNotNull(server.file(shadowOf(page).getNextStartedActivity().getStringExtra("DATA_URL")));
        page.findViewById(R.id.btn_edit).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您即将修改 Nimbus Tech 的公司信息，该操作将对 Nimbus Tech 的全体Boss生效"));
        ShadowDialog.getLatestDialog().dismiss();
        // The company's log tells who set it up.
        page.findViewById(R.id.iv_action_1).performClick();
        // The action menu is a popup window, found as the latest one the application shadow
        // recorded rather than through the page's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_company_logs).performClick();
        HomePageLogActivity log = Robolectric.buildActivity(HomePageLogActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(log.getWindow().getDecorView(), "Wang Lei set up the company Nimbus Tech"));
        // The menu is opened again and the newest popup is taken before members is chosen.
        page.findViewById(R.id.iv_action_1).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_company_members).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        HomePageMembersActivity members = Robolectric.buildActivity(HomePageMembersActivity.class, next).setup().get();
        View root = members.getWindow().getDecorView();
        waitFor(() -> shows(root, "Chen Jie"));

        // The more-members grid stops its spinner once the members are in; with more pages, each
        // stop at the bottom loads the next one and hides the loading view after it.
        HomePageMoreMembersActivity more = Robolectric.buildActivity(HomePageMoreMembersActivity.class).setup().get();
        // Built with no intent; the member list loads on its own after setup, as the first wait
        // shows.
        SwipeRefreshGridView grid = more.findViewById(R.id.gridView);
        // The grid's first child is its SwipeRefreshLayout, whose refreshing flag is the spinner.
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) grid.getChildAt(0);
        waitFor(() -> shows(grid, "Chen Jie") && !spinner.isRefreshing());
        // From here each call to the member list answers hasMore true with one member named after
        // the requested page, so page n shows as "Member n" and another page is always offered.
        server.on("brand/getComUserList", c -> StandInServer.map("hasMore", true, "userInfoList",
                Collections.singletonList(StandInServer.map("name", "Member " + c.param("page")))));
        // A refresh starts the paging again; the loop below expects Member 1 first.
        grid.onRefresh();
        // Traced: the refresh shows Member 1, the first idle scroll loads Member 2 and the second
        // loads Member 3; the third scroll asks for a fourth page that is not checked. Each wait
        // also needs the loading view, child 1, to be gone again.
        for (int n = 1; n <= 3; n++) {
            String member = "Member " + n;
            waitFor(() -> shows(grid, member) && grid.getChildAt(1).getVisibility() == View.GONE);
            grid.onScrollStateChanged(grid.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /**
     * A geek opens a company found in search, sees its hiring jobs, narrows them by the
     * salary group of the filter bar (built from the company's jobs), follows the company and
     * finds it among the followed companies.
     */
    @Test
    public void geekFollowsACompanyAndFindsItFollowed() throws Exception {
        StandInServer server = StandInServer.start();
        login("13700000072", true);
        JobEndpoints jobs = server.part(JobEndpoints.class);
        // The company and both jobs belong to this first account, which is logged out before the
        // geek logs in, so the geek reaches them only through the server.
        JobEndpoints.Brand brand = jobs.addBrand(server.account(UserManager.getUid()), "Orbit Labs");
        JobEndpoints.Job ios = jobs.addJob(server.account(UserManager.getUid()), "iOS developer");
        ios.lowSalary = 15;
        ios.highSalary = 25;
        JobEndpoints.Job android = jobs.addJob(server.account(UserManager.getUid()), "Android developer");
        // Salaries are 15-25 for iOS and 5-8 for Android, so only Android falls in the 5-10K group
        // chosen later.
        android.lowSalary = 5;
        android.highSalary = 8;
        UserManager.logout(null, false);
        login("13700000172", false);
        // With no company followed, the followed companies say so.
        ConcernCompanyActivity none = Robolectric.buildActivity(ConcernCompanyActivity.class).setup().get();
        // The empty view is null-checked first because it may not exist yet when the wait starts;
        // the wait then needs it shown with the no-company text.
        waitFor(() -> none.findViewById(R.id.tv_empty) != null && none.findViewById(R.id.tv_empty).isShown()
                && shows(none.findViewById(R.id.tv_empty), none.getString(R.string.label_no_concern_company)));

        // The brand id goes in as the dataLong extra, which ties the detail screen to the company
        // created above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class)
                .putExtra(AppConstants.dataString, "").putExtra("key_sf", "4")
                .putExtra(AppConstants.dataLong, brand.brandId).putExtra(AppConstants.dataFrom, 4);
        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> shows(root, "Orbit Labs"));
        ((PagerSlidingTabStrip2) detail.findViewById(R.id.tabs)).getTabContainer().getChildAt(1).performClick();
        // Clicking the second tab brings up the company's jobs, and the wait is for one of them.
        waitFor(() -> shows(root, "iOS developer"));
        ViewGroup bar = root.findViewById(R.id.ll_condition_bar);
        // Each child of the condition bar is searched for the text 薪资, and any match is pressed
        // and clicked to open its options.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (shows(bar.getChildAt(i), "薪资")) {
                bar.getChildAt(i).setPressed(true); // as under a finger
                bar.getChildAt(i).performClick();
            }
        }
        clickText(root, "5-10K");
        // Filtering is asynchronous, so the wait needs both the Android job shown and the iOS job
        // gone.
        waitFor(() -> shows(root, "Android developer") && !shows(root, "iOS developer"));
        detail.findViewById(R.id.iv_action_1).performClick();
        // The follow is confirmed by a recorded call to geek/focusBrand before the followed screen
        // is opened.
        waitFor(() -> !server.callsTo("geek/focusBrand").isEmpty());

        // A new screen is built so its list is fetched after the follow.
        ConcernCompanyActivity followed = Robolectric.buildActivity(ConcernCompanyActivity.class).setup().get();
        waitFor(() -> shows(followed.getWindow().getDecorView(), "Orbit Labs"));
        // The jobs of the followed companies.
        ((PagerSlidingTabStrip2) followed.findViewById(R.id.tabs)).getTabContainer().getChildAt(1).performClick();
        waitFor(() -> shows(followed.getWindow().getDecorView(), "Android developer"));
    }
}
