package com.mitera.bradelia.exception;

/**
 * A list can't be watched for exposure statistics (no list or no adapter yet).
 */
public class ListAnalyticsException extends Exception {
    public ListAnalyticsException(String message) {
        super(message);
    }
}
