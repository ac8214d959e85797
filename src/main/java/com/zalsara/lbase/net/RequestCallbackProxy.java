/*
 * Wraps a RequestCallback and forwards each call to it unchanged. The hooks are made public, so
 * callers holding the proxy can reach methods the base class keeps protected. Results and
 * exceptions from the wrapped callback pass straight through.
 */
package com.zalsara.lbase.net;

import java.util.Map;

import org.json.JSONException;

public class RequestCallbackProxy extends RequestCallback {
	RequestCallback requestCallback;

	public RequestCallbackProxy(RequestCallback requestCallback) {
		this.requestCallback = requestCallback;
	}

	@Override
	public Object[] onParseByChildThread(String content, Map<String, String> headers) throws JSONException,
			AutoLoginException {
		return requestCallback.onParseByChildThread(content, headers);
	}

	@Override
	public void onComplete(Object... result) {
		// An Object[] matches Object... directly, so the same array is passed on as the varargs
		// and is not wrapped in another array.
		requestCallback.onComplete(result);
	}

	@Override
	public void onFaild(Failed failed, Throwable throwable) {
		requestCallback.onFaild(failed, throwable);
	}

	@Override
	public String getUserAgent() {
		return requestCallback.getUserAgent();
	}

	@Override
	public String getDnsWithHost(String host) {
		return requestCallback.getDnsWithHost(host);
	}

	@Override
	public void onLoginError() {
		requestCallback.onLoginError();
	}

	@Override
	public void onStart(LRequest request, int type, String url, Params params) {
		requestCallback.onStart(request, type, url, params);
	}
}
