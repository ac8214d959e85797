/*
 * Base class for request senders. Its get and post overloads take a URL, params and either
 * callback type, and some also take a tag that cancelAll accepts. In this class the request
 * methods have empty bodies. The protected helpers reject a null callback and build the full URL
 * for a GET.
 */
package com.zalsara.lbase.net;

import android.text.TextUtils;

/**
 * 网络请求抽象类
 * 
 */
public abstract class LRequest {
	
	public void get(String url, Params params, RequestCallback requestCallback) {
	}

	private void get(String url, Params params, Object tag, RequestCallback requestCallback) {
	}

	public void get(String url, Params params, ApiRequestCallback apiRequestCallback) {
	}

	private void get(String url, Params params, Object tag, ApiRequestCallback apiRequestCallback) {
	}
	
	public void post(String url, Params params, RequestCallback requestCallback) {
	}

	public void post(String url, Params params, Object tag, RequestCallback requestCallback) {
	}

	public void post(String url, Params params, ApiRequestCallback apiRequestCallback) {
	}

	public void post(String url, Params params, Object tag, ApiRequestCallback apiRequestCallback) {
	}

	public void cancelAll(Object tag) {
	}
	
	/**
	 * 当回调函数callback为空时，抛出空指针异常
	 * 
	 * @param callback
	 * @throws NullPointerException
	 */
	protected void throwCallbackNull(RequestCallback callback) {
		if (callback == null) {
			throw new NullPointerException("网络请求的回调函数为空");
		}
	}

	protected void throwCallbackNull(ApiRequestCallback callback) {
		if (callback == null) {
			throw new NullPointerException("网络请求的回调函数为空");
		}
	}
	
	/**
	 * 拼接get请求的完整url
	 * 
	 * @param url 请求url
	 * @param params 请求参数
	 * @return 可用于get()请求的完整url
	 */
	protected static String mackURLForParams(String url, Params params) {
		// A null or empty url returns null rather than throwing.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (params == null || !params.hasParams()) {
			return url;
		}
		// The separator is & when the url already has a query. If getParams returns y=2, then
		// a?x=1 becomes a?x=1&y=2 and a becomes a?y=2.
		return url + (url.contains("?") ? "&" : "?") + params.getParams();
	}
}
