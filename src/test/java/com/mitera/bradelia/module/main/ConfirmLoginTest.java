/*
 * Checks how a login of one account on a second device is confirmed, against StandInServer under
 * Robolectric. In the first test, a logged-in device with MainActivity running gets a
 * ConfirmLoginActivity after each API login with its phone. It refuses the first and accepts the
 * second, and the test checks whether the server kept each new token and the order of the recorded
 * decisions. In the second test, GetStartedActivity first submits a wrong code and then logs in
 * properly. The test waits for MainActivity's checkConfirm call, then drains the started intents
 * to show no confirm screen was launched.
 */
package com.mitera.bradelia.module.main;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.group.GroupScreensTest;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;
import com.mitera.bradelia.module.main.activity.ConfirmLoginActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

import message.ChatMessagingTest;
import message.chat.ChatManager;
import standin.server.MainListEndpoints;
import standin.server.StandInServer;

/**
 * A login of the account on another device is put to the device that holds the session,
 * whose answer decides whether the new login's session stands; a first login, even after a mistyped
 * code, isn't one.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLoginTest {

    @Test
    public void theDeviceHoldingTheSessionIsAskedAndItsAnswerDecides() throws Exception {
        String phone = "13800000081";
        login(phone, false);
        StandInServer server = StandInServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop starts only once ChatManager reports a connection, because each pass expects a
        // confirm screen right after its API login.
        waitFor(() -> ChatManager.getInstance().isConnected());
        // The same account logs in on another device, twice: this device refuses the first login and accepts the second.
        for (boolean accept : new boolean[]{false, true}) {
            // Logs in the same phone over the API as the second device; the returned token names
            // that session, which assertion below checks for.
            String other = ChatMessagingTest.Peer.loginOverApi(phone).getString("token");
            ConfirmLoginActivity confirm = GroupScreensTest.started(ConfirmLoginActivity.class, main);
            confirm.findViewById(accept ? R.id.btn_confirm : R.id.btn_cancel).performClick();
            // Finishing marks the answer as handled; reading the server before that could see the
            // decision not yet made.
            waitFor(() -> confirm.isFinishing());
            // On the first pass (false) the other token must resolve to no account, and on the
            // second (true) it must resolve to one.
            assertEquals(accept, server.accountByToken(other) != null);
        }
        // Decisions are kept per uid in arrival order, so the list must read refuse, then accept.
        assertEquals(Arrays.asList(false, true), server.part(MainListEndpoints.class).confirmDecisions.get(UserManager.getUid()));
        // Neither answer may end this device's own session.
        assertNotNull(server.accountByToken(UserManager.getToken()));
    }

    @Test
    public void aFirstLoginAfterAMistypedCodeIsNotAskedAbout() throws Exception {
        StandInServer server = StandInServer.start();
        String phone = "13800000082";
        GetStartedActivity login = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_code)).setText("000000");
        // Sends the phone with code 000000 as the mistyped attempt; the wait makes sure that call
        // reached the server before the real login follows on the same screen.
        login.findViewById(R.id.btn_login_geek).performClick();
        waitFor(() -> server.callsTo("user/codeLogin").stream().anyMatch(c -> phone.equals(c.get("phone"))));
        login(login, phone, false);

        // Counts the checkConfirm calls first, so the wait below sees only the one this
        // MainActivity makes.
        int checks = server.callsTo("app/checkConfirm").size();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.callsTo("app/checkConfirm").size() > checks);
        CoreTestSupport.logout();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains every activity the application was asked to start; none may be the confirm
        // screen.
        for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            assertNotEquals(ConfirmLoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
