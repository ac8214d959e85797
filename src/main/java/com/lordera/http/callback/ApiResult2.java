/*
 * Plain holder pairing a numeric result code with its message.
 */
package com.lordera.http.callback;

public class ApiResult2 {
    public int code;
    public String message;
}
