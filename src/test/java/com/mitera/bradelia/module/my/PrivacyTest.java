/*
 * Runs, under Robolectric, a geek shielding a company and then lifting the shield. One account
 * adds a brand on the StandInServer, and a second account logs in. The test then walks the privacy
 * settings, shield list and search screens, building each activity from the intent the screen
 * before it started. The server's mask set for the second account is held as a live set, so the
 * test checks it after each action and also edits it directly to change what a later
 * pull-to-refresh returns.
 */
package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.activity.privacy.PrivacySettingsActivity;
import com.mitera.bradelia.module.my.activity.privacy.ShieldCompaniesSearchActivity;
import com.mitera.bradelia.module.my.activity.privacy.ShieldCompanyActivity;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** A geek shields a company found by name, sees it listed, and removes it again. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void aCompanyIsShieldedThenUnshielded() throws Exception {
        StandInServer server = StandInServer.start();
        login("13300000851", true);
        // The brand belongs to the first login's account; only after logging out and in again does
        // a different uid view and shield it.
        JobEndpoints.Brand brand = server.part(JobEndpoints.class)
                .addBrand(server.account(UserManager.getUid()), "Acme Robotics");
        UserManager.logout(null, false);
        login("13300000085", false);
        // Robolectric records started activities for the whole application, so the intents left by
        // the logins are cleared; otherwise the next started activity read below would not be the
        // shield screen's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The set is taken once and read throughout, so it must be the server's own live set for
        // this uid: the asserts and the refresh steps below depend on that.
        Set<Long> masks = server.part(MeTabEndpoints.class).masksOf(UserManager.getUid());

        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        privacy.findViewById(R.id.rl_shield_company).performClick();
        ShieldCompanyActivity shield = Robolectric.buildActivity(ShieldCompanyActivity.class,
                shadowOf(privacy).getNextStartedActivity()).setup().get();
        shield.findViewById(R.id.tv_add_shield_companies).performClick();
        Intent toSearch = shadowOf(shield).getNextStartedActivity();
        ShieldCompaniesSearchActivity search = Robolectric.buildActivity(ShieldCompaniesSearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("acme");
        search.findViewById(R.id.layout_search_button).performClick();
        ListView results = search.findViewById(R.id.list_view);
        waitFor(() -> results.getAdapter().getCount() == 2);
        search.findViewById(R.id.tv_add_shield_companies).performClick();
        waitFor(search::isFinishing);
        assertTrue(masks.contains(brand.brandId));

        // The result for the search intent is handed back to the shield screen, as returning from
        // search would, so the shield screen loads its list again.
        shadowOf(shield).receiveResult(toSearch, Activity.RESULT_OK, null);
        ListView list = ((SwipeRefreshListView) shield.findViewById(R.id.list_view)).getRefreshableView();
        // The list keeps one row of its own even when nothing is shielded: the count is 1 once the
        // set is empty, so the shielded brand is the row at position 1.
        waitFor(() -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(shows(row, "Acme Robotics"));
        row.findViewById(R.id.iv_delete).performClick();
        waitFor(masks::isEmpty);

        // Shielded, then unshielded again on another device: each pull shows the list as it stands.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Changing the server's set directly acts as the other device; each onRefresh must then
        // show 2 rows, and 1 again after the clear.
        masks.add(brand.brandId);
        SwipeRefreshListView pull = shield.findViewById(R.id.list_view);
        pull.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        masks.clear();
        pull.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
