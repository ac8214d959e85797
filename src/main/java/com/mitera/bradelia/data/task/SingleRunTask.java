/*
 * Declares start-check, work and finish hooks for a task, plus an atomic running flag that starts
 * false.
 */
package com.mitera.bradelia.data.task;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带运行状态标记的任务
 */
public abstract class SingleRunTask {


    AtomicBoolean running;

    public SingleRunTask() {
        running = new AtomicBoolean(false);
    }

    public abstract boolean canStart();

    public abstract void doWork();

    public abstract void onFinished();

}
