/*
 * Base of a singly linked chain of startup steps. start posts the node to its handler, so execute
 * runs on that handler's thread. Returning true moves on at once. Returning false leaves the
 * subclass to call proceed later, which hands arguments to the next node and starts it; on the
 * last node it does nothing.
 */
package com.mitera.bradelia.startup.work;

import android.os.Handler;

abstract class Work implements WorkNode, Runnable {

    protected Handler handler;

    private WorkNode next;

    private Object[] args;

    Work(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setArgs(Object... args) {
        this.args = args;
    }

    @Override
    public void setNext(WorkNode next) {
        this.next = next;
    }

    @Override
    public void start() {
        handler.post(this);
    }

    @Override
    public void run() {
        if (execute(args)) {
            proceed();
        }
    }

    abstract boolean execute(Object[] args);

    void proceed(Object... args) {
        if (next != null) {
            next.setArgs(args);
            next.start();
        }
    }
}
