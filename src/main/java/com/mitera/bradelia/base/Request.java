package com.mitera.bradelia.base;

import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.config.AppConstants;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.LRequest;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.RequestCallback;
import com.zalsara.lbase.net.result.ApiMessage;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpUtils;
import com.lordera.http.config.RequestMethod;

import java.util.Map;

import net.bradelia.base.NetConfig;
import net.bradelia.base.ParamsConverter;
import net.bradelia.base.VolleyCompatReqeust1;
import net.bradelia.base.VolleyCompatReqeust2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older request helper: Params built with buildParams (which adds the common parameters and
 * the signature), sent through the new stack's executor, and read by hand from the JSON reply.
 */
public class Request extends LRequest {

    private static final int CODE_SUCCESS = 0;
    private static final int CODE_TOKEN_EXPIRED = 7;

    /**
     * The code and message of a reply that is not a success.
     */
    public static class RequestMessage {
        public int code;
        public String message;

        @Override
        public String toString() {
            return "RequestMessage{code=" + code + ", message='" + message + "'}";
        }
    }

    //=================================================== sending

    @Override
    public void get(String url, Params params, RequestCallback requestCallback) {
        throwCallbackNull(requestCallback);
        send(RequestMethod.GET, url, params, null, requestCallback);
    }

    @Override
    public void get(String url, Params params, com.zalsara.lbase.net.ApiRequestCallback apiRequestCallback) {
        throwCallbackNull(apiRequestCallback);
        send(RequestMethod.GET, url, params, null, apiRequestCallback);
    }

    /**
     * GET of a URL that already carries its parameters, as buildUrl and getCacheKey make it.
     */
    public void get(String url, String urlWithParams, com.zalsara.lbase.net.ApiRequestCallback apiRequestCallback) {
        throwCallbackNull(apiRequestCallback);
        send(RequestMethod.GET, urlWithParams, null, null, apiRequestCallback);
    }

    @Override
    public void post(String url, Params params, RequestCallback requestCallback) {
        post(url, params, null, requestCallback);
    }

    @Override
    public void post(String url, Params params, Object tag, RequestCallback requestCallback) {
        throwCallbackNull(requestCallback);
        send(RequestMethod.POST, url, params, tag, requestCallback);
    }

    @Override
    public void post(String url, Params params, com.zalsara.lbase.net.ApiRequestCallback apiRequestCallback) {
        post(url, params, null, apiRequestCallback);
    }

    @Override
    public void post(String url, Params params, Object tag, com.zalsara.lbase.net.ApiRequestCallback apiRequestCallback) {
        throwCallbackNull(apiRequestCallback);
        send(RequestMethod.POST, url, params, tag, apiRequestCallback);
    }

    private static void send(RequestMethod method, String url, Params params, Object tag, RequestCallback callback) {
        VolleyCompatReqeust1 request = new VolleyCompatReqeust1(null);
        request.setUrl(url);
        request.setMethod(method);
        request.setParams(params == null ? new Params() : params);
        request.setTag(tag);
        request.setRequestCallback(callback);
        HttpExecutor.execute(request);
    }

    private static void send(RequestMethod method, String url, Params params, Object tag,
                             com.zalsara.lbase.net.ApiRequestCallback callback) {
        VolleyCompatReqeust2 request = new VolleyCompatReqeust2(null);
        request.setUrl(url);
        request.setMethod(method);
        request.setParams(params == null ? new Params() : params);
        request.setTag(tag);
        request.setApiRequestCallback(callback);
        HttpExecutor.execute(request);
    }

    //=================================================== parameters

    /**
     * Adds the common parameters and the signature to params (a new Params when null).
     */
    public static Params buildParams(String url, Params params) {
        Params result = params == null ? new Params() : params;
        Map<String, String> common = NetConfig.commonParams(url, result.getMap());
        for (Map.Entry<String, String> entry : common.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static Params getParams(String url, Params params) {
        return buildParams(url, params);
    }

    public static Params wrapParams(String url, Params params) {
        return buildParams(url, params);
    }

    public static Params sign(String url, Params params) {
        return buildParams(url, params);
    }

    public static Params signUrl(String url, Params params) {
        return buildParams(url, params);
    }

    public static Params createRequestInfo(String url, Params params) {
        return buildParams(url, params);
    }

    public static Params buildRequest(String url, Params params) {
        return buildParams(url, params);
    }

    /**
     * The GET URL with the built parameters in its query string.
     */
    public static String buildUrl(String url, Params params) {
        return HttpUtils.appendParams(url, ParamsConverter.convertParams(buildParams(url, params)));
    }

    public static String getCacheKey(String url, Params params) {
        return buildUrl(url, params);
    }

    //=================================================== replies

    /**
     * Reads code and message from the root of the reply. Code 7 (token expired) throws, which ends
     * the session through the callback's onLoginError.
     */
    public static ApiResult parseApiResult(JSONObject json) throws AutoLoginException {
        ApiMessage message = new ApiMessage();
        if (json != null) {
            message.code = json.optInt("code", CODE_SUCCESS);
            message.message = json.optString("message", "");
        }
        if (message.code == CODE_TOKEN_EXPIRED) {
            throw new AutoLoginException();
        }
        ApiResult result = new ApiResult();
        result.message = message;
        return result;
    }

    /**
     * The reply as JSON (null for an empty body). Token expiry throws here, before a callback reads
     * the reply.
     */
    static JSONObject readReply(String content) throws JSONException, AutoLoginException {
        JSONObject json = content == null || content.length() == 0 ? null : new JSONObject(content);
        if (json != null) {
            parseApiResult(json);
        }
        return json;
    }

    public static ApiResult parseResult(JSONObject json) throws AutoLoginException {
        return parseApiResult(json);
    }

    /**
     * Null for a success, else the code and message of the reply.
     */
    public static RequestMessage parseError(JSONObject json) throws AutoLoginException {
        ApiMessage apiMessage = parseApiResult(json).message;
        if (apiMessage.code == CODE_SUCCESS) {
            return null;
        }
        RequestMessage message = new RequestMessage();
        message.code = apiMessage.code;
        message.message = apiMessage.message;
        return message;
    }

    public static RequestMessage parseMessage(JSONObject json) throws AutoLoginException {
        return parseError(json);
    }

    /**
     * True for a success. Otherwise the server's message is shown.
     */
    public static boolean isSuccess(ApiResult result) {
        if (result == null) {
            return false;
        }
        if (result.isNotError()) {
            return true;
        }
        showMessage(result.message == null ? null : result.message.message);
        return false;
    }

    public static boolean isSuccessful(ApiResult result) {
        return isSuccess(result);
    }

    public static boolean checkResult(ApiResult result) {
        return isSuccess(result);
    }

    public static void handleResult(ApiResult result) {
        isSuccess(result);
    }

    /**
     * A null message stands for a success (see parseError).
     */
    public static boolean isSuccess(RequestMessage message) {
        if (message == null || message.code == CODE_SUCCESS) {
            return true;
        }
        showMessage(message.message);
        return false;
    }

    public static boolean checkMessage(RequestMessage message) {
        return isSuccess(message);
    }

    private static void showMessage(String message) {
        T.ss(TextUtils.isEmpty(message) ? "请求失败，请稍后重试" : message);
    }

    /**
     * Token expired: the same broadcast as the new stack's BaseApiCallback, which logs the user out.
     */
    static void sendLoginError() {
        Intent intent = new Intent();
        intent.setAction(AppConstants.receiverLoginErrorAction);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        App.get().getContext().sendBroadcast(intent);
    }
}
