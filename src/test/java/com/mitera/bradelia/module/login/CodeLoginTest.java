/*
 * Tests the SMS-code login on GetStartedActivity against the server that StandInServer.start()
 * returns, inspecting that server's recorded calls. One test sends a wrong code and waits for the
 * server's refusal toast, then checks the user state. Another picks a country in
 * CountryListActivity, hands its result back by hand, and checks the region code on the code
 * request, the login call and the stored account. The third requests codes until the server
 * demands an image code, then sends a wrong and then the right image code. lastParam reads the
 * newest recorded call to a path.
 */
package com.mitera.bradelia.module.login;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.activity.CountryListActivity;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.server.SessionEndpoints;
import standin.server.StandInServer;

/**
 * A wrong SMS code is refused with the server's message and nobody is logged in; the chosen
 * country's code goes with the code request and the login; after several code requests the server
 * asks for the code of an image, and checks it.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    @Test
    public void wrongCodeIsRefusedWithServersMessage() throws Exception {
        GetStartedActivity login = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000031");
        ((EditText) login.findViewById(R.id.et_login_code)).setText("000000");
        // A phone and the six-digit code 000000 are sent as a geek login; the test expects the
        // server to refuse that code.
        login.findViewById(R.id.btn_login_geek).performClick();
        String wanted = "wrong or expired verification code";
        // Polls at most 300 times, each running 20 ms of looper time and sleeping 10 ms of real
        // time, so the response from the network thread can arrive and post its toast.
        for (int i = 0; i < 300 && !wanted.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(wanted, ShadowToast.getTextOfLatestToast());
        // A user state of 0 is taken to mean that nobody is logged in.
        assertEquals(0, UserManager.getUserState());
    }

    private static String lastParam(String path, String name) {
        // StandInServer.start() returns the same server the app's requests reach, so its recorded
        // calls include this test's; the newest one is last, and an empty list makes get fail.
        List<Map<String, String>> calls = StandInServer.start().callsTo(path);
        return calls.get(calls.size() - 1).get(name);
    }

    @Test
    public void theChosenCountrysCodeGoesWithTheCodeRequestAndTheLogin() throws Exception {
        GetStartedActivity login = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        login.findViewById(R.id.tv_login_country).performClick();
        // The picker is started for a result, so the test must build it from the recorded intent
        // and pass its result back itself.
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, opened.intent).setup().get();
        RecyclerView list = countries.findViewById(R.id.rv_country);
        waitFor(() -> list.getChildCount() > 0);
        // The row text has two spaces between the name and the dial code, and it must match
        // exactly.
        clickText(list, "Australia  +61");
        // The picker's own result code and intent are delivered, just as the framework would hand
        // them back.
        shadowOf(login).receiveResult(opened.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+61", ((TextView) login.findViewById(R.id.tv_login_country)).getText().toString());

        // The login runs on the same screen, so the region chosen above applies to both the code
        // request and the login.
        CoreTestSupport.login(login, "0412000033", false);
        assertEquals("+61", lastParam("phone/newVerifyCode", "regionCode"));
        assertEquals("+61", lastParam("user/codeLogin", "regionCode"));
        assertEquals("+61", StandInServer.start().accountByPhone("0412000033").regionCode);
    }

    @Test
    public void afterSeveralCodeRequestsTheServerAsksForTheImagesCode() throws Exception {
        StandInServer server = StandInServer.start();
        SessionEndpoints session = server.part(SessionEndpoints.class);
        GetStartedActivity login = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        String phone = "13800000034";
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        View image = login.findViewById(R.id.iv_login_img_code);
        EditText imageCode = login.findViewById(R.id.et_login_img_code);
        // Each click waits until the server has recorded exactly i code requests for this phone,
        // so the clicks cannot overlap and the fourth one is known.
        for (int i = 1; i <= 4; i++) {
            // The loop counter is copied into an effectively final local for the lambda.
            int calls = i;
            login.findViewById(R.id.btn_login_get_code).performClick();
            waitFor(() -> server.callsTo("phone/newVerifyCode").stream().filter(c -> phone.equals(c.get("phone"))).count() == calls);
        }
        // The fourth asks for an image; a wrong code gets another image, the right one the SMS code.
        waitFor(() -> image.getVisibility() == View.VISIBLE && session.lastImageCode(phone) != null);
        String shown = session.lastImageCode(phone);
        String smsCode = session.lastCode(phone);
        // Picks whichever of 0000 and 1111 differs from the shown code, so the code sent is wrong
        // in every case.
        imageCode.setText(shown.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.btn_login_get_code).performClick();
        // A wrong image code brings a second image request for this phone, and a new image code is
        // set on the server.
        waitFor(() -> session.lastImageCode(phone) != null && server.callsTo("phone/imgCode").stream()
                .filter(c -> phone.equals(c.get("phone"))).count() == 2);
        // The SMS code stays the same, so the wrong image code got no new SMS.
        assertEquals(smsCode, session.lastCode(phone));
        String right = session.lastImageCode(phone);
        imageCode.setText(right);
        login.findViewById(R.id.btn_login_get_code).performClick();
        // A new SMS code proves that the right image code was accepted.
        waitFor(() -> !smsCode.equals(session.lastCode(phone)));
        assertEquals(right, lastParam("phone/newVerifyCode", "imgCode"));
    }
}
