/*
 * Receives a database request's result; the shown handler calls it on its worker thread.
 */
package com.mitera.bradelia.data.db.operation;

/**
 * 异步数据库操作结果回调
 * <br/>
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
