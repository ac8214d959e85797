/*
 * Runs the identity switch end to end: a scheme link is dispatched to open the switch screen, that
 * screen is built from the captured intent, and its button is clicked. The result is then checked
 * in three places: the server's account, the role held by UserManager and the main screen started
 * afterwards.
 */
package com.mitera.bradelia.module.common.identity;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.push.SchemeRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Account;
import standin.server.StandInServer;

/** A geek switches to the boss side (switch/identity) and the main screen opens anew. */
@RunWith(RobolectricTestRunner.class)
public class ChangeIdentityTest {

    @Test
    public void aGeekSwitchesToBoss() throws Exception {
        login("13800000061", false);
        Application app = RuntimeEnvironment.getApplication();
        // The router is given the application as its context, so the started activity is read from
        // the application's shadow rather than from an activity's.
        new SchemeRouter(app, "bosszp://bradelia.app/openwith?type=openSwitchIdentify").dispatch();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeIdentityActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent gives the screen the extras the router set.
        ChangeIdentityActivity screen = Robolectric.buildActivity(ChangeIdentityActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_change_identity).performClick();
        // The switch completes asynchronously; waiting until the screen finishes keeps the
        // assertions below from reading the account before it changes.
        waitFor(() -> screen.isFinishing());
        Account me = StandInServer.start().account(UserManager.getUid());
        assertEquals(Account.BOSS, me.identity);
        assertEquals(ROLE.BOSS, UserManager.getRole());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
