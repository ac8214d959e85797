/*
 * Builds an okhttp Response by hand around a given body and feeds it through the callback's
 * parseResponse and then dealResponse, as the new stack does with a real reply. After the main
 * looper runs, the recorded callback calls are joined with commas, so one string shows both which
 * callbacks ran and their order. Session end and unreadable bodies throw instead of calling back,
 * and the test expects nothing recorded for them.
 */
package net.bradelia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.lordera.http.error.LoginException;
import com.lordera.http.error.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * How the new request stack reads the server's answer: code 0 is a success; codes 1-999 are the
 * server's common errors and other codes business errors, each with its own text when the server
 * gave none; code 7 is an ended session; a body that is not JSON is a parse error.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseCodeRulesTest {

    private final List<String> calls = new ArrayList<>();

    private final BaseApiCallback<HttpResponse> callback = new BaseApiCallback<HttpResponse>() {
        @Override
        public void onSuccess(HttpResponse2<HttpResponse> response) {
            calls.add("success");
        }

        @Override
        public void onFailed(ErrorReason reason) {
            // Records "code text"; with {"code":5,"message":""} the empty message counts as none
            // and the common-error default text ending in the code is used.
            calls.add(reason.getErrCode() + " " + reason.getErrReason());
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }
    };

    private String answer(String body) throws Exception {
        // Cleared first, so each answer returns only the calls of its own body.
        calls.clear();
        Response response = new Response.Builder()
                .request(new Request.Builder().url("https://127.0.0.1/api/test").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        // Any exception from parsing or dealing leaves answer before the looper runs, which is how
        // the code 7 and non-JSON cases reach the test's catch blocks.
        callback.dealResponse(callback.parseResponse(response));
        // Runs callbacks posted to the main looper, so onSuccess, onFailed and onComplete are
        // recorded before the join.
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(",", calls);
    }

    @Test
    public void codesDecideSuccessCommonOrBusinessErrorSessionEndAndParseError() throws Exception {
        assertEquals("success,complete", answer("{\"code\":0}"));
        assertEquals("5 服务器公共异常：5,complete", answer("{\"code\":5,\"message\":\"\"}"));
        assertEquals("1001 服务器业务异常：1001,complete", answer("{\"code\":1001}"));
        assertEquals("1001 职位已关闭,complete", answer("{\"code\":1001,\"message\":\"职位已关闭\"}"));
        try {
            answer("{\"code\":7}");
            fail("code 7 must end the session");
        } catch (LoginException expected) {
            // Neither onFailed nor onComplete may run when the session ends.
            assertTrue(calls.isEmpty());
        }
        try {
            answer("<html>502</html>");
            fail("a body that is not JSON must be a parse error");
        } catch (ParseException expected) {
            assertTrue(calls.isEmpty());
        }
    }
}
