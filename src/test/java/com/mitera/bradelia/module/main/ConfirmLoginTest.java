package com.mitera.bradelia.module.main;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.main.activity.ConfirmLoginActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import standin.server.Screens1Endpoints;
import standin.server.StandInServer;

/** Job 8: a login of the account on another device waits until the user accepts it here. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLoginTest {

    @Test
    public void theMainScreenAsksAndTheAnswerReachesTheServer() throws Exception {
        String phone = "13800000081";
        login(phone, false);
        UserManager.logout(null, false);
        // The calls still under way when the first session ended come back refused; let them.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The same account logs in once more, as from another device.
        login(phone, false);
        StandInServer server = StandInServer.start();

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] asked = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && ConfirmLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                asked[0] = next;
            }
            return asked[0] != null;
        });
        ConfirmLoginActivity confirm = Robolectric.buildActivity(ConfirmLoginActivity.class, asked[0]).setup().get();
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> confirm.isFinishing());
        assertEquals(Collections.singletonList(true),
                server.part(Screens1Endpoints.class).confirmDecisions.get(UserManager.getUid()));
    }
}
