/*
 * Same bridge as the plain Volley version, but for ApiRequestCallback users. The proxy's parser
 * returns an ApiResult instead of an object array, and failures go to onFailed. URL, method and
 * params are set through setters, and legacy Params are both converted and kept for onStart.
 * ApiResponseCallback reads and parses the body on OkHttp's thread, and posts results and most
 * failures to the main thread. The API callback must be set before getRawResponseCallback is
 * called, because the proxy is captured then.
 */
package net.bradelia.base;

import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.net.ApiRequestCallback;
import com.zalsara.lbase.net.ApiRequestCallbackProxy;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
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

public class VolleyCompatReqeust2 extends DefaultRequest<String> {
    private String url;
    /**
     * Defaults to empty params so that sending works when no params were set.
     */
    private RequestParams params = new RequestParams();
    private RequestMethod method;
    /**
     * Kept only for onStart. The converted copy in params is what goes out.
     */
    private Params volleyParams = new Params();

    // volley 兼容用callback,在子线程parse后推回至主线程
    private ApiRequestCallbackProxy requestCallback;

    /**
     * 兼容策略<br/>
     * requestCallback为伪callback，子线程parse后推回至主线程中
     * 为兼容volley中返回到主线程的用法而存在
     *
     * @param callback 请求回调
     */
    public VolleyCompatReqeust2(ResponseCallback<String> callback) {
        super(callback);
    }

    @Override
    public void start() {
        super.start();
        // for Volley
        if (requestCallback != null) {
            // A set callback needs a method set beforehand, since its ordinal is read here and a
            // null method throws.
            requestCallback.onStart(null, getMethod().ordinal(), getUrl(), volleyParams);
        }
    }

    public void setApiRequestCallback(ApiRequestCallback apiRequestCallback) {
        this.requestCallback = new ApiRequestCallbackProxy(apiRequestCallback);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores the legacy Params for onStart and a converted RequestParams for sending.
     */
    public void setParams(Params volleyParams) {
        this.volleyParams = volleyParams;
        this.params = ParamsConverter.convertParams(volleyParams);
    }

    /**
     * Replaces only the sent params. onStart keeps the earlier legacy Params, or the empty
     * default.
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
     * Each call wraps the proxy current at that moment, so setting another callback later does not
     * change an existing raw callback.
     */
    @Override
    public Callback getRawResponseCallback() {
        return new ApiResponseCallback(requestCallback);
    }

    /**
     * OkHttp callback run off the main thread. It parses there and posts the outcome to the main
     * thread, except for login errors.
     */
    public static class ApiResponseCallback implements Callback {
        private ApiRequestCallbackProxy callbackProxy;

        public ApiResponseCallback(ApiRequestCallbackProxy apiRequestCallback) {
            this.callbackProxy = apiRequestCallback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Failures are only reported when a proxy exists. The call is cancelled either way
            // unless it already was.
            if (callbackProxy != null) {
                reportFailure(e, Failed.NET_ERROR);
            }

            if (!call.isCanceled()) {
                call.cancel();
            }
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            if (callbackProxy != null) {
                try {
                    // Non-2xx codes skip parsing and are reported as SERVER_ERROR, for example
                    // "http response code is :404".
                    if (response.isSuccessful()) {
                        final String result = response.body().string();

                        // 提供子类在子线程解析的机会
                        final HashMap<String, String> failedMap = new HashMap<>();
                        // The parser gets a fresh, empty map for each response and returns one
                        // ApiResult.
                        final ApiResult results = callbackProxy.onParseByChildThread(result, failedMap); //子线程
                        deliverApiResult(results);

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
                    // The login error goes to the proxy directly on this network thread, without
                    // posting.
                    callbackProxy.onLoginError();
                } catch (Exception e) {
                    reportFailure(e, Failed.OTHER);
                } finally {
                    // The finally block closes the body whether parsing succeeded, threw or hit a
                    // login error.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            } else if (response.body() != null) {
                response.body().close();
            }
        }

        /**
         * The proxy is nulled after onComplete, so delivery happens at most once per callback.
         */
        protected void deliverApiResult(final ApiResult results) {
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
         * The exception is attached to the failure state on the main thread before onFailed
         * receives both.
         */
        private void reportFailure(final Exception e, final Failed state) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    state.setException(e);
                    callbackProxy.onFailed(state, e);
                }
            });
        }
    }
}
