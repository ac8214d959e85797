/*
 * Request error for unknown failures, built with or without a message.
 */
package com.lordera.http.error;

/**
 * @描述: 未知错误
 */

public class UnknownException extends AbsRequestException {
    public UnknownException() {
    }

    public UnknownException(String unknown_error) {
        super(unknown_error);
    }
}
