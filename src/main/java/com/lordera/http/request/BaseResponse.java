/*
 * Base type for parsed bodies; JsonCallback throws LoginException when isTokenExpired returns
 * true.
 */
package com.lordera.http.request;

public abstract class BaseResponse {

    /**
     * 错误码，0为正常
     */
    public int code;

    /**
     * 错误描述
     */
    public String message;

    public abstract boolean isSuccess();

    public abstract boolean isTokenExpired();

    public abstract boolean isServerCommonError();
}
