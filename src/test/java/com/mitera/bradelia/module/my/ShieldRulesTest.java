/*
 * Checks that a company search shown to a job seeker keeps already shielded companies from being
 * chosen again, preselects the rest, and sends only the new ones. A boss account first registers
 * two brands; then a second user logs in and has one brand put straight into its server-side mask
 * set, which the search must respect.
 */
package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.activity.privacy.ShieldCompaniesSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import standin.server.Account;
import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** Searching companies to shield: an already shielded one can't be chosen again, the others start chosen. */
@RunWith(RobolectricTestRunner.class)
public class ShieldRulesTest {

    @Test
    public void onlyCompaniesNotYetShieldedAreChosenAndSent() throws Exception {
        StandInServer server = StandInServer.start();
        login("13900010851", true);
        Account boss = server.account(UserManager.getUid());
        // Both brand names match the search for acme, but only the first matches north.
        JobEndpoints.Brand shielded = server.part(JobEndpoints.class).addBrand(boss, "Acme North");
        JobEndpoints.Brand open = server.part(JobEndpoints.class).addBrand(boss, "Acme South");
        // Logging the boss out lets the second login become the current user whose masks are
        // checked.
        UserManager.logout(null, false);
        login("13900010085", false);
        // The returned set is the server's live set for this user, so adding to it shields the
        // brand, and the final size check sees what the add request stored.
        Set<Long> masks = server.part(MeTabEndpoints.class).masksOf(UserManager.getUid());
        masks.add(shielded.brandId);

        ShieldCompaniesSearchActivity search = Robolectric.buildActivity(ShieldCompaniesSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("acme");
        search.findViewById(R.id.layout_search_button).performClick();
        ListView results = search.findViewById(R.id.list_view);
        waitFor(() -> results.getAdapter().getCount() == 3);
        TextView add = search.findViewById(R.id.tv_add_shield_companies);
        assertTrue(add.isEnabled());
        // Of the two matching brands, only the unshielded one is preselected, so the button counts
        // 1.
        assertEquals(search.getString(R.string.string_shield_selected_companies, 1), add.getText().toString());
        // A search that finds only shielded companies leaves nothing to add.
        ((EditText) search.findViewById(R.id.et_input)).setText("north");
        search.findViewById(R.id.layout_search_button).performClick();
        waitFor(() -> results.getAdapter().getCount() == 2);
        // With no new company chosen, the add button is disabled and counts 0.
        assertFalse(add.isEnabled());
        assertEquals(search.getString(R.string.string_shield_selected_companies, 0), add.getText().toString());
        ((EditText) search.findViewById(R.id.et_input)).setText("acme");
        search.findViewById(R.id.layout_search_button).performClick();
        waitFor(() -> results.getAdapter().getCount() == 3);
        add.performClick();
        waitFor(search::isFinishing);
        // comIds lists each chosen brand id followed by a comma; a brand id of 7 would give 7
        // followed by a comma, and the shielded brand is left out.
        assertEquals(open.brandId + ",", server.callsTo("geek/addMaskCompany").get(0).get("comIds"));
        // The set now holds the brand shielded beforehand and the newly added one.
        assertEquals(2, masks.size());
    }
}
