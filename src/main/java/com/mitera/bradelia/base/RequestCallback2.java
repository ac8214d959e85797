/*
 * Base for old-stack callbacks. On the network thread the raw reply becomes JSON through
 * Request.readReply, which throws for an expired token, and is then passed to the subclass's parse
 * step. Failures and login errors are forwarded in simpler forms.
 */
package com.mitera.bradelia.base;

import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.RequestCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Old-stack callback whose parse step returns an Object array, read back in onComplete on the
 * main thread.
 */
public abstract class RequestCallback2 extends RequestCallback {

    @Override
    protected Object[] onParseByChildThread(String content, Map<String, String> headers)
            throws JSONException, AutoLoginException {
        try {
            // readReply gives null for an empty body, so implementations must accept a null JSON
            // object.
            return onParseByChildThread(Request.readReply(content));
        } catch (MException e) {
            // MException is outside the base signature, so its text is rethrown as a
            // JSONException.
            throw new JSONException(e.toString());
        }
    }

    protected abstract Object[] onParseByChildThread(JSONObject json)
            throws JSONException, AutoLoginException, MException;

    @Override
    protected void onFaild(Failed failed, Throwable throwable) {
        onFaild(failed);
    }

    protected abstract void onFaild(Failed failed);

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
        // Broadcasts the login-error action, which ends the session.
        Request.sendLoginError();
    }
}
