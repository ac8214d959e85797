/*
 * A plain holder for a numeric code and a message, with public fields and a toString that prints
 * both.
 */
package com.zalsara.lbase.net.result;

/**
 * 消息通知
 */
public class ApiMessage {
	
	public int code;
	public String message;

	@Override
	public String toString() {
		return "ApiMessage{" +
				"code=" + code +
				", message='" + message + '\'' +
				'}';
	}
}
