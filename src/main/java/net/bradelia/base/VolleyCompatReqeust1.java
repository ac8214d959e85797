/*
 * Bridges legacy Volley-style callers onto the new request stack. URL, method and params are set
 * through setters, and legacy Params are converted while the original is kept for onStart. Raw
 * OkHttp responses go to VolleyResponseCallback instead of the typed callback. That callback reads
 * the body on the network thread, lets the proxy parse it there, and posts results or failures to
 * the main thread. A RequestCallback must be set before getRawResponseCallback is called, or no
 * legacy callback is reached.
 */
package net.bradelia.base;

import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.RequestCallback;
import com.zalsara.lbase.net.RequestCallbackProxy;
import com.lordera.http.callback.MainThreadPoster;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.HeaderMap;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.config.RequestParams;
import com.lordera.http.error.ServerException;
import com.lordera.http.request.DefaultRequest;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public class VolleyCompatReqeust1 extends DefaultRequest<String> {
    private String url;
    /**
     * Starts as an empty RequestParams, so a request with no params set sends none rather than
     * failing.
     */
    private RequestParams params = new RequestParams();
    private RequestMethod method;
    /**
     * Keeps the legacy Params only to hand them back to onStart. Sending uses the converted params
     * field.
     */
    private Params volleyParams = new Params();

    // volley 兼容用callback,在子线程parse后推回至主线程
    private RequestCallbackProxy requestCallback;

    /**
     * 兼容策略<br/>
     * requestCallback为伪callback，子线程parse后推回至主线程中
     * 为兼容volley中返回到主线程的用法而存在
     *
     * @param callback 请求回调
     */
    public VolleyCompatReqeust1(ResponseCallback<String> callback) {
        super(callback);
    }

    @Override
    public void start() {
        super.start();
        // for Volley
        if (requestCallback != null) {
            // When a callback is set, the method must already be set, since its ordinal is read
            // here. A null method would throw at this point.
            requestCallback.onStart(null, getMethod().ordinal(), getUrl(), volleyParams);
        }
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = new RequestCallbackProxy(requestCallback);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Both forms are stored: the legacy object for onStart and the converted one for sending.
     */
    public void setParams(Params volleyParams) {
        this.volleyParams = volleyParams;
        this.params = ParamsConverter.convertParams(volleyParams);
    }

    /**
     * Only the sent params change here. onStart still receives the earlier legacy Params, or the
     * empty default.
     */
    public void setParams(RequestParams params) {
        this.params = params;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public RequestParams getParams() {
        return params;
    }

    @Override
    public RequestMethod getMethod() {
        return method;
    }

    @Override
    public HeaderMap getHeaders() {
        final HeaderMap headerMap = new HeaderMap();
        headerMap.put("User-Agent", VersionUtils.getUserAgent());
        return headerMap;
    }

    /**
     * A new raw callback is built per call and captures the proxy held at that moment, so a later
     * setRequestCallback does not reach it.
     */
    @Override
    public Callback getRawResponseCallback() {
        return new VolleyResponseCallback(requestCallback);
    }

    /**
     * Runs on OkHttp's callback thread. Parsing stays on that thread, and every result or failure
     * except a login error is posted to the main thread.
     */
    public static class VolleyResponseCallback implements Callback {
        private RequestCallbackProxy callbackProxy;

        public VolleyResponseCallback(RequestCallbackProxy requestCallback) {
            this.callbackProxy = requestCallback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Without a proxy there is no one to notify, so the failure is dropped and only the
            // call is cancelled.
            if (callbackProxy != null) {
                reportFailure(e, Failed.NET_ERROR);
            }

            // Cancelling a call that is already cancelled is skipped, but the failure was still
            // reported above.
            if (!call.isCanceled()) {
                call.cancel();
            }
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            if (callbackProxy != null) {
                try {
                    // Only 2xx responses are parsed. Any other HTTP code becomes SERVER_ERROR with
                    // the code in the message, for example "http response code is :500".
                    if (response.isSuccessful()) {
                        final String result = response.body().string();

                        // 提供子类在子线程解析的机会
                        final HashMap<String, String> failedMap = new HashMap<>();
                        // Each response gets a fresh, empty map that the proxy's parser can fill.
                        final Object[] results = callbackProxy.onParseByChildThread(result, failedMap); //子线程
                        deliverResult(results);

                    } else {
                        // http错误,如4xx,5xx
                        Failed failed = Failed.SERVER_ERROR;
                        Exception exception = new ServerException("http response code is :" + response.code());
                        reportFailure(exception, failed);
                    }

                } catch (IOException e) {
                    reportFailure(e, Failed.NET_ERROR);
                } catch (JSONException e) {
                    reportFailure(e, Failed.JSON_ERROR);
                } catch (AutoLoginException e) {
                    // Unlike the other failures, the login error is sent straight from this
                    // background thread without posting.
                    callbackProxy.onLoginError();
                } catch (Exception e) {
                    reportFailure(e, Failed.OTHER);
                } finally {
                    // The body is closed on every path, including parse failures and login errors.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            } else if (response.body() != null) {
                response.body().close();
            }
        }

        /**
         * The proxy is cleared after delivery, so a second post reaching this callback does not
         * complete twice.
         */
        protected void deliverResult(final Object[] results) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callbackProxy != null)
                        callbackProxy.onComplete(results); //主线程
                    callbackProxy = null;
                }
            });
        }

        /**
         * The failure state is filled with the exception on the main thread, just before the proxy
         * sees it.
         */
        private void reportFailure(final Exception e, final Failed state) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    state.setException(e);
                    callbackProxy.onFaild(state, e);
                }
            });
        }
    }
}
