/*
 * Sends requests through the old stack (Request with RequestCallback3 and signed Params) and the
 * new one (HttpExecutor with BaseApiCallback) to the server that StandInServer starts, which
 * records the parameters of each call. Replies arrive through the main looper, so each test pumps
 * it until its callback has stored something. The tests then check both the parsed reply and what
 * the server received, such as the sign and client-info parameters. The last test also follows an
 * ended token to the login-error broadcast and the logout.
 */
package net.bradelia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.utils.BatchRequest;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;

import net.bradelia.api.BasicDataUpgradeCheckRequest;
import net.bradelia.api.BasicDataUpgradeCheckResponse;
import net.bradelia.api.GeekGetTagCountRequest;
import net.bradelia.api.GetTagCountResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import message.chat.ChatManager;

import standin.server.StandInServer;

/**
 * Requests through both request stacks of the app to the server stand-in, and back into their
 * response classes.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {

    /**
     * Started once per test, since JUnit makes a new instance of the class for each test method.
     */
    private final StandInServer server = StandInServer.start();

    /** Runs the main looper until the reply has been delivered. */
    private static void await(AtomicReference<?> reply) throws InterruptedException {
        // Waits at most 15 seconds, idling the looper every 10 ms so posted callbacks can run;
        // with no reply by then the test fails with "no reply".
        long end = System.currentTimeMillis() + 15000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply", reply.get());
    }

    /** The parameters of a call to path that carried key=value. */
    private Map<String, String> callWith(String path, String key, String value) {
        // Returns the first recorded call to path whose key matches, which picks this test's call
        // out of any others to the same path.
        for (Map<String, String> call : server.callsTo(path)) {
            if (value.equals(call.get(key))) {
                return call;
            }
        }
        throw new AssertionError("no call to " + path + " with " + key + "=" + value);
    }

    /** Keeps the reply's JSON at index 0 of the result. */
    private static RequestCallback3 into(final AtomicReference<Object> reply) {
        // Both a failure and a result end up in reply, so await stops either way; a Failed then
        // makes the test's cast to ApiResult throw a ClassCastException.
        return new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException {
                // The raw JSON goes in at index 0 after parsing, which lets the batch test read
                // each method's answer from it.
                ApiResult result = Request.parseApiResult(json);
                result.add(0, json);
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                reply.set(failed);
            }

            @Override
            protected void onComplete(ApiResult result) {
                reply.set(result);
            }
        };
    }

    @Test
    public void newStackSendsItsFieldsAndReadsTheReply() throws Exception {
        final AtomicReference<Object> reply = new AtomicReference<>();
        // A failure stores the ErrorReason, so the cast to the response class afterwards fails the
        // test.
        BasicDataUpgradeCheckRequest request = new BasicDataUpgradeCheckRequest(new BaseApiCallback<BasicDataUpgradeCheckResponse>() {
            @Override
            public void onSuccess(HttpResponse2<BasicDataUpgradeCheckResponse> response) {
                reply.set(response.data);
            }

            @Override
            public void onFailed(ErrorReason reason) {
                reply.set(reason);
            }

            @Override
            public void onComplete() {
            }
        });
        // Sent as the number 3 but matched as the string "3", since the server's recorded
        // parameters are strings.
        request.status = 3;
        HttpExecutor.execute(request);
        await(reply);

        BasicDataUpgradeCheckResponse data = (BasicDataUpgradeCheckResponse) reply.get();
        assertTrue(data.positionCityCode > 0);
        // The new stack adds the client-info parameter by itself, next to the request's own
        // fields.
        assertTrue(callWith("upgrade/check", "status", "3").containsKey(NetConfig.PARAM_CLIENT_INFO));
    }

    @Test
    public void oldStackPostsItsParamsAndReadsTheReply() throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        String url = ApiUrls.appActivateUrl;
        Params params = new Params();
        params.put("imei", "860000000000001");
        // signUrl builds the signed parameters, and the server must have received the sign
        // parameter with the call.
        new Request().post(url, Request.signUrl(url, params), into(reply));
        await(reply);

        assertTrue(Request.isSuccess((ApiResult) reply.get()));
        assertTrue(callWith("app/activate", "imei", "860000000000001").containsKey(NetConfig.PARAM_SIGN));
    }

    @Test
    public void batchAnswersEachCallUnderItsMethod() throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        // The reply keys each answer by its path with the slash made a dot: "security/get" is read
        // back as "security.get".
        BatchRequest batch = new BatchRequest()
                .add(new BatchRequest.BatchRequestItem().path("security/get"))
                .add(new BatchRequest.BatchRequestItem().path("upgrade/check").param("status", 3));
        String url = ApiUrls.batchRunUrl;
        Params params = new Params();
        // The whole batch goes as one serialised parameter of a single GET to the batch URL.
        params.put("batch_method_feed", batch.toString());
        new Request().get(url, Request.sign(url, params), into(reply));
        await(reply);

        JSONObject json = (JSONObject) ((ApiResult) reply.get()).get(0);
        assertEquals(0, json.getJSONObject("security.get").getInt("code"));
        assertTrue(json.getJSONObject("upgrade.check").getInt("positionCityCode") > 0);
    }

    @Test
    public void expiredTokenEndsTheSessionAndOtherCodesShowTheMessage() throws Exception {
        // Code 7 on the old stack and on the new stack: the login-error broadcast.
        AtomicReference<Object> ignored = new AtomicReference<>();
        Params params = new Params();
        params.put(NetConfig.PARAM_TOKEN, "expired");
        String url = ApiUrls.geekInteractionInfoUrl;
        // Neither of the expired-token requests is awaited; their broadcasts are counted later, as
        // they may arrive after the third reply.
        new Request().get(url, Request.buildParams(url, params), into(ignored));
        GeekGetTagCountRequest request = new GeekGetTagCountRequest(new BaseApiCallback<GetTagCountResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetTagCountResponse> response) {
            }

            @Override
            public void onFailed(ErrorReason reason) {
            }

            @Override
            public void onComplete() {
            }
        });
        request.extra_map.put(NetConfig.PARAM_TOKEN, "expired");
        HttpExecutor.execute(request);
        // A code other than 7: the server's message is shown.
        AtomicReference<Object> reply = new AtomicReference<>();
        // A path the server does not serve, so its reply carries an error code other than 7.
        String unserved = ApiUrls.getApiBase() + "no/suchCall";
        new Request().get(unserved, Request.buildParams(unserved, new Params()), into(reply));
        await(reply);
        assertFalse(Request.isSuccess((ApiResult) reply.get()));
        // The toast shown must carry the exact message text the server returned.
        assertEquals(((ApiResult) reply.get()).message.message, ShadowToast.getTextOfLatestToast());

        long end = System.currentTimeMillis() + 15000;
        int loginErrors = 0;
        // getBroadcastIntents holds every broadcast sent so far, so the count is reset and redone
        // on each pass until both login errors are seen or 15 seconds pass.
        while (loginErrors < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            loginErrors = 0;
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (AppConstants.receiverLoginErrorAction.equals(intent.getAction())) {
                    loginErrors++;
                }
            }
        }
        assertEquals(2, loginErrors);

        // The broadcast ends the session: a token that the server no longer knows logs the user out.
        CoreTestSupport.login("13200000001", false);
        // The chat connection is awaited first, so the logout that follows comes after a complete
        // login.
        CoreTestSupport.waitFor(() -> ChatManager.getInstance().isConnected());
        // The server no longer knows the client's token, so the next ordinary call is answered as
        // an ended session.
        server.accountByPhone("13200000001").token = "ended";
        new Request().get(url, Request.buildParams(url, new Params()), into(new AtomicReference<>()));
        // Passes only once UserManager reports the user logged out.
        CoreTestSupport.waitFor(() -> !UserManager.isLogin());
    }
}
