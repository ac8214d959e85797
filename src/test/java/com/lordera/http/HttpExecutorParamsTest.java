/*
 * Checks how HttpExecutor encodes a request's parameters, using a local HttpServer on a free port.
 * The server records each call as method, raw query and body, then replies {"code":0}. The test
 * swaps in a pass-through request interceptor, sends the same JobRequest as POST and then as GET
 * through send, and compares the recorded lines.
 */
package com.lordera.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.JsonCallback;
import com.lordera.http.config.HttpClientConfig;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.config.RequestParams;
import com.lordera.http.error.ErrorReason;
import com.lordera.http.error2.RequestInterceptor;
import com.lordera.http.request.BaseResponse;
import com.lordera.http.request.DefaultRequest;
import com.sun.net.httpserver.HttpServer;

import standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A request's @Expose fields and extra_map are what HttpExecutor sends: a POST as a form body
 * (empty values kept, null fields left out), a GET in the query string (empty values dropped).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zalsara.lbase.application.LApplication.class)
public class HttpExecutorParamsTest {

    /**
     * isSuccess reads the code field, so the server's {"code":0} reply counts as success. The
     * other two checks always return false, so neither can match this reply.
     */
    public static class Reply extends BaseResponse {
        @Override
        public boolean isSuccess() {
            return code == 0;
        }

        @Override
        public boolean isTokenExpired() {
            return false;
        }

        @Override
        public boolean isServerCommonError() {
            return false;
        }
    }

    public static class JobRequest extends DefaultRequest<Reply> {
        @Expose
        public long jobId = 5;
        @Expose
        public String lid = "a b";
        @Expose
        public String empty = "";
        @Expose
        public String unset;
        String url;
        RequestMethod method;

        JobRequest(JsonCallback<Reply> callback) {
            super(callback);
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public RequestMethod getMethod() {
            return method;
        }
    }

    @Test
    public void fieldsAndExtrasAreSentAsFormOrQuery() throws Exception {
        // The HTTP client is built once per class loader; with the stand-in's trust settings in
        // place first, it also serves the tests that call the stand-in over HTTPS.
        StandInServer.start();
        // Capacity 4 is ample for the two requests. If it ever filled, add would throw inside the
        // handler and that request would get no reply.
        final BlockingQueue<String> seen = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick a free port; the URL later reads it back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The loop keeps reading until read returns -1 at the end of the body.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // getRawQuery returns null when there is no query, so a POST line reads "POST null
            // ...". A GET with an empty body leaves a trailing space.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + body.toString("UTF-8"));
            byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the reply, so the client reads exactly that
            // body.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            HttpExecutor.init(RuntimeEnvironment.getApplication(), null);
            // Returning params untouched means no common parameters or signature are added, which
            // leaves only the request's own fields in the recorded lines.
            HttpClientConfig.getInstance().requestInterceptor = new RequestInterceptor() {
                @Override
                public String getTag() {
                    return "";
                }

                @Override
                public RequestParams configure(String url, RequestParams params) {
                    return params;
                }
            };
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/job/detail";

            // POST puts the fields in a form body: jobId=5, lid with its space as %20, empty kept
            // as "empty=", the null field left out, and extra_map's k=v last.
            assertEquals("POST null jobId=5&lid=a%20b&empty=&k=v", send(url, RequestMethod.POST, seen));
            // GET moves the same pairs into the query, but the empty value is dropped. The empty
            // body leaves the trailing space.
            assertEquals("GET jobId=5&lid=a%20b&k=v ", send(url, RequestMethod.GET, seen));
        } finally {
            // Stopping in finally frees the port even when an assertion has failed.
            server.stop(0);
        }
    }

    /**
     * Builds a JobRequest for the given url and method with k=v in extra_map and sends it. It then
     * waits up to 10 s for the server's recorded line and up to 10 s more for the reply to be
     * parsed. On timeout poll returns null, so the caller's assertEquals fails and shows null.
     */
    private static String send(String url, RequestMethod method, BlockingQueue<String> seen) throws Exception {
        final CountDownLatch parsed = new CountDownLatch(1);
        JobRequest request = new JobRequest(new JsonCallback<Reply>() {
            @Override
            public void dealResponse(HttpResponse2<Reply> response) {
                // Only dealResponse signals, so the latch proves the reply reached parsing; the
                // other callbacks are left empty.
                parsed.countDown();
            }

            @Override
            public void onSuccess(HttpResponse2<Reply> response) {
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
            }

            @Override
            public void dealFail(ErrorReason errorReason) {
            }

            @Override
            public void onComplete() {
            }
        });
        request.url = url;
        request.method = method;
        request.extra_map.put("k", "v");
        HttpExecutor.execute(request);
        // The handler records the line before it sends the reply, so the line is polled first and
        // the parse is awaited after it.
        String line = seen.poll(10, TimeUnit.SECONDS);
        assertTrue("reply parsed", parsed.await(10, TimeUnit.SECONDS));
        return line;
    }
}
