/*
 * Drives login and logout through CoreTestSupport and UserManager against StandInServer, and
 * checks what the change of account state sets off. The first test reads the started and stopped
 * services from the ShadowApplication queues, waits on the chat connection, and times the
 * disconnect. The second registers a security check for a uid before a second login and waits for
 * WebViewActivity on the expected URL. The third filters the server's call log by the current
 * session token, then refreshes a contact and waits for its server-side name. All three share the
 * static UserManager session.
 */
package com.mitera.bradelia.data.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.login.service.RefreshUserInfoService;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.service.ConfigSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import message.chat.ChatManager;

import standin.server.ContactEndpoints;
import standin.server.SessionEndpoints;
import standin.server.StandInServer;

/**
 * After a login the account is loaded (LoginDataLoader) and kept as the session, and a
 * security check the server asks for opens its page; the change of state starts the account's
 * services, and logging out stops them again; and the contact
 * sync of a login and of changed contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

    /**
     * Each getNextStartedService call removes the intent it returns, so this drains the queue, and
     * a later call sees only services started afterwards.
     */
    private static List<String> started(ShadowApplication app) {
        List<String> names = new ArrayList<>();
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void loginLoadsTheAccountAndSwitchesTheAccountState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // The second argument true makes this a boss login, as the ROLE.BOSS assertion below
        // confirms.
        CoreTestSupport.login("13800000001", true);

        // The session and the loaded account.
        assertTrue(UserManager.isLoggedIn());
        assertEquals(ROLE.BOSS, UserManager.getUserRole());
        UserBean user = UserManager.getLoginUser();
        assertNotNull(user);
        assertEquals(UserManager.getUid(), user.id);
        assertNotNull("the boss detail was not loaded", user.bossInfo);

        // The state switch started the account's services.
        List<String> services = started(shadowApp);
        assertTrue(services.toString(), services.contains(RefreshUserInfoService.class.getName()));
        assertTrue(services.toString(), services.contains(ConfigSyncService.class.getName()));
        // The chat connects asynchronously after login, so the test polls instead of asserting at
        // once; this also gives the disconnect check a connected start.
        CoreTestSupport.waitFor(() -> ChatManager.getInstance().isConnected());

        UserManager.logout(app, false);
        // The chat is told of the loss at once, not once the client has closed (1 s or more).
        long loggedOut = System.nanoTime();
        CoreTestSupport.waitFor(() -> !ChatManager.getInstance().isConnected());
        assertTrue(System.nanoTime() - loggedOut < 1_000_000_000L);
        assertFalse(UserManager.isLoggedIn());
        // 0 is the account state after logout.
        assertEquals(0, UserManager.getUserState());
        List<String> stopped = new ArrayList<>();
        // Stopped services are drained the same way as started ones; only the stop of
        // ConfigSyncService is asserted.
        for (Intent i = shadowApp.getNextStoppedService(); i != null; i = shadowApp.getNextStoppedService()) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.toString(), stopped.contains(ConfigSyncService.class.getName()));
    }

    @Test
    public void aSecurityCheckTheServerAsksForOpensItsPage() throws Exception {
        // calledInSession calls start() again and reads the calls this session makes, so the tests
        // rely on start() returning the running server.
        StandInServer server = StandInServer.start();
        CoreTestSupport.login("13200000022", true);
        long uid = UserManager.getUid();
        // The first login only learns the uid the server gives this phone; the check is registered
        // after logout so that the second login is the one that meets it.
        CoreTestSupport.logout();
        server.part(SessionEndpoints.class).securityChecks.add(uid);
        CoreTestSupport.login("13200000022", true);

        // The host comes from the bradelia.web.addr system property, so the expected URL follows
        // whatever the build sets.
        String url = "https://" + System.getProperty("bradelia.web.addr") + "/security?uid=" + uid;
        assertEquals(url, UserManager.getSecurityUrl());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda keep a flag across polls, since captured locals must
        // be effectively final. The |= keeps it true once the page has been seen, because each
        // poll removes the intent it reads.
        boolean[] opened = new boolean[1];
        CoreTestSupport.waitFor(() -> {
            Intent next = app.getNextStartedActivity();
            opened[0] |= next != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName())
                    && url.equals(next.getStringExtra("DATA_URL"));
            return opened[0];
        });
    }

    /** Whether the server got a call to path in the current session. */
    private static boolean calledInSession(String path) {
        // Matching on the session token skips calls left in the server's log by earlier logins, in
        // this test or a previous one.
        for (Map<String, String> call : StandInServer.start().callsTo(path)) {
            if (UserManager.getToken().equals(call.get(StandInServer.TOKEN_PARAM))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginRefreshesTheCountsAndAChangedContactGetsItsBaseData() throws Exception {
        StandInServer server = StandInServer.start();
        // The false argument makes a geek account whose only role is to be the friend; its
        // server-side name is what the last wait expects to arrive locally.
        CoreTestSupport.login("13200000020", false);
        final long friend = UserManager.getUid();
        server.account(friend).name = "Lin Wei";
        UserManager.logout(RuntimeEnvironment.getApplication(), false);

        CoreTestSupport.login("13200000021", true);
        // Both count requests must appear under the new token; calls made in the first login's
        // session don't count.
        CoreTestSupport.waitFor(() -> calledInSession("interaction/bossGetInfo")
                && calledInSession("mateshare/bossMateShareGeekCount"));

        // The friendship exists only on the server until refreshContacts asks for it; the wait
        // ends once the local contact carries the server's name.
        server.part(ContactEndpoints.class).addFriend(UserManager.getUid(), friend);
        ContactRefreshManager.getInstance().refreshContacts(Collections.singletonList(friend));
        CoreTestSupport.waitFor(() -> {
            // Contacts are looked up per role, and the boss code is used because the logged-in
            // user is a boss.
            ContactBean contact = ContactManager.getInstance().getContact(friend, ROLE.BOSS.get());
            return contact != null && "Lin Wei".equals(contact.friendName);
        });
    }
}
