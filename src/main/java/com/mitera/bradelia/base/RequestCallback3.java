package com.mitera.bradelia.base;

import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.net.ApiRequestCallback;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.result.ApiResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Old-stack callback that parses the reply into an ApiResult on the network thread and hands it to
 * onComplete on the main thread. Code 7 in the reply ends the session (see Request.parseApiResult).
 */
public abstract class RequestCallback3 extends ApiRequestCallback {

    @Override
    protected ApiResult onParseByChildThread(String content, Map<String, String> headers)
            throws JSONException, AutoLoginException {
        try {
            return parseResponse(Request.readReply(content));
        } catch (MException e) {
            throw new JSONException(e.toString());
        }
    }

    /**
     * Reads the reply. The default reads it through parseResult.
     */
    protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
        return parseResult(json);
    }

    protected ApiResult parseResult(JSONObject json) throws JSONException, AutoLoginException, MException {
        return json == null ? null : Request.parseApiResult(json);
    }

    @Override
    protected void onFailed(Failed failed, Throwable throwable) {
        onFailed(failed);
    }

    protected void onFailed(Failed failed) {
        onFailure(failed);
    }

    protected void onFailure(Failed failed) {
    }

    @Override
    protected abstract void onComplete(ApiResult result);

    @Override
    protected String getUserAgent() {
        return VersionUtils.getUserAgent();
    }

    @Override
    protected String getDnsWithHost(String host) {
        return null;
    }

    @Override
    protected void onLoginError() {
        Request.sendLoginError();
    }
}
