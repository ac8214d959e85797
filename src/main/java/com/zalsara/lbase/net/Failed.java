/*
 * Lists the kinds of request failure, each with a fixed user-facing message in Chinese, and lets
 * an exception be attached to a constant.
 */
package com.zalsara.lbase.net;

/**
 * 网络请求异常
 * 
 */

public enum Failed {
    /**
     * 网络请求超时
     */
    NET_TIMEOUT_ERROR("网络请求超时，请检查网络后重试"),
    SERVER_ERROR("服务端异常，请稍后重试"),
    NET_ERROR("网络请求失败，请检查网络后重试"),
    JSON_ERROR("数据解析失败，请稍后重试"),
    DOWNLOAD_ERROR("文件下载失败，请检查网络后重试"),
    LOGIN_ERROR("登录发生异常，请重新登录"),
    OTHER("未知异常，请稍后重试");

    private String error;
    /**
     * Enum constants are single shared instances, so an exception set here is seen by every user
     * of that constant until it is replaced.
     */
    private Exception exception;

    Failed(String error) {
        this.error = error;
    }

    public String error() {
        return error;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
