/*
 * Pairs an operation's input payload with a callback for its typed result. The constructor takes a
 * raw callback, so V is unchecked.
 */
package com.mitera.bradelia.data.db.operation;

public class DbRequest<T, V> {
    private T payload;
    private ResultCallback<V> callback;

    public DbRequest(T payload, ResultCallback callback) {
        this.payload = payload;
        this.callback = callback;
    }

    public T getPayload() {
        return payload;
    }

    public ResultCallback<V> getCallback() {
        return callback;
    }

}
