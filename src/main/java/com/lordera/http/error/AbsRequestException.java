/*
 * Common checked base exception type for the request error classes.
 */
package com.lordera.http.error;

public abstract class AbsRequestException extends Exception {
    public AbsRequestException() {
    }

    public AbsRequestException(String detailedMessage) {
        super(detailedMessage);
    }
}
