/*
 * Holds an error code, a reason text, an optional cause and a caller-settable tag for reporting a
 * failed request.
 */
package com.lordera.http.error;

/**
 * @描述: 错误时 返回的封装信息
 */
public class ErrorReason {

    private String errReason;
    private Exception cause;
    private int errCode = -99;
    /**
     * Package-private, so classes in this package can set it directly as well as through setTag.
     */
    Object tag;

    public ErrorReason(int errCode, String errReason) {
        this.errReason = errReason;
        this.errCode = errCode;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }


    public ErrorReason(int errCode, String errReason, Exception cause) {
        this.errCode = errCode;
        this.errReason = errReason;
        this.cause = cause;
    }

    public Exception getCause() {
        return cause;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrReason() {
        return errReason;
    }

    @Override
    public String toString() {
        return "ErrorReason{" +
                "errCode=" + errCode +
                ", errReason='" + errReason + '\'' +
                '}';
    }
}
