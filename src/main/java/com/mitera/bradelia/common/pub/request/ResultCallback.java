/*
 * Callback that reports a request's outcome as a success flag plus error message.
 */
package com.mitera.bradelia.common.pub.request;

public interface ResultCallback {
    void onResult(boolean succeed, String errorMessage);
}
