package com.mitera.bradelia.module.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 3: a wrong SMS code is refused with the server's message and nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    @Test
    public void wrongCodeIsRefusedWithServersMessage() throws Exception {
        GetStartedActivity login = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000031");
        ((EditText) login.findViewById(R.id.et_login_code)).setText("000000");
        login.findViewById(R.id.btn_login_geek).performClick();
        String wanted = "wrong or expired verification code";
        for (int i = 0; i < 300 && !wanted.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(wanted, ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserManager.getUserState());
    }
}
