/*
 * Result callback with success or failure only, with no completion signal.
 */
package com.mitera.bradelia.module.contacts.entity.actions;

/**
 * 基础回调函数
 *
 */
public interface SimpleCallback<T> {

    void onSuccess(T data);
    void onFailed(int code, String reason);
}
