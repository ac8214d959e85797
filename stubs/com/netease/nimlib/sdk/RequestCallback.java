/*
 * Stand-in for NetEase NIM's com.netease.nimlib.sdk.RequestCallback (the video-call SDK, not
 * served by any registry): how an asynchronous SDK call reports its result.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
