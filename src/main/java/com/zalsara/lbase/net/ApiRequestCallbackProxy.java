/*
 * Wraps another ApiRequestCallback and forwards every callback to it unchanged. Each override is
 * declared public, so code holding the proxy can call hooks that the base class keeps protected.
 * Return values and thrown exceptions from the wrapped callback pass straight through.
 */
package com.zalsara.lbase.net;

import com.zalsara.lbase.net.result.ApiResult;

import java.util.Map;

import org.json.JSONException;

public class ApiRequestCallbackProxy extends ApiRequestCallback {
	/**
	 * This field is package-private, so classes in this package can reach the wrapped callback
	 * directly.
	 */
	ApiRequestCallback requestCallback;

	public ApiRequestCallbackProxy(ApiRequestCallback requestCallback) {
		this.requestCallback = requestCallback;
	}

	@Override
	public ApiResult onParseByChildThread(String content, Map<String, String> headers) throws JSONException, AutoLoginException {
		return requestCallback.onParseByChildThread(content, headers);
	}

	@Override
	public void onComplete(ApiResult result) {
		requestCallback.onComplete(result);
	}

	@Override
	public void onFailed(Failed failed, Throwable throwable) {
		requestCallback.onFailed(failed, throwable);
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
