/*
 * Callback for requests whose success value is an HttpResponse, with separate failure and
 * completion signals.
 */
package com.mitera.bradelia.module.contacts.entity.actions;

import net.bradelia.base.HttpResponse;

/**
 * 基础回调函数
 *
 */
public interface ContactCallback<T extends HttpResponse> {

    void onSuccess(T data);
    void onFailed(int code, String reason);
    void onComplete();
}
