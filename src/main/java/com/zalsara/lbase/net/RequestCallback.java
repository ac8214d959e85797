package com.zalsara.lbase.net;

import java.util.Map;

import org.json.JSONException;

/**
 * 
 *
 * <p>请求回调抽象类
 * 
 */

public abstract class RequestCallback {
	
	/**
	 * 该方法必须实现，在该方法中需要对返回的服务器数据进行解析
	 * 
	 * @param content
	 *            服务器返回的数据
	 * @return 解析后返回的对象
	 * @throws JSONException json解析发生异常
	 * @throws AutoLoginException 自动登录抛出的异常
	 */
	protected abstract Object[] onParseByChildThread(String content, Map<String, String> headers) throws JSONException,
			AutoLoginException;

	/**
	 * 该方法为可选方法，在网络请求之前调用，用于校验参数、增加参数等操作
	 * 
	 * @param request
	 * @param type
	 * @param url
	 * @param params
	 */
	protected void onStart(LRequest request, int type, String url, Params params) {
		// 该方法为空实现
	}

	/**
	 * 该方法必须实现，当网络请求出现异常时被调用
	 * 
	 * @param failed 异常类型
	 * @param throwable 异常
	 */
	protected abstract void onFaild(Failed failed, Throwable throwable);

	/**
	 * 该方法必须实现，当网络请求成功后，在该方法中根据异常代码来判断及结果的展示
	 * 
	 * @param result
	 *            用于存储服务器返回的数据
	 */
	protected abstract void onComplete(Object... result);

	/**
	 * 该方法必须实现，返回网络请求所使用的userAgent
	 * 
	 * @return userAgent
	 */
	protected abstract String getUserAgent();

	/**
	 * 该方法必须实现，当网络请求自定义的dns解析时，需要在该方法中返回host所对应的ip地址
	 *
	 * @param host
	 * @return
	 */
	protected abstract String getDnsWithHost(String host);

	/**
	 * 该方法为可选方法，当发生登录异常时，需要在该方法中重写，通常情况下会跳转至登录界面重新登录
	 */
	protected void onLoginError() {
		// 该方法为空实现
	}
}
