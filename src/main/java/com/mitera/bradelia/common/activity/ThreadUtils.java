/*
 * Shared threading helpers: a main-thread Handler for posting work, factories for handlers and
 * named threads, and one scheduled pool of four daemon threads. Thread names come from two
 * separate counters, threadIndex for newThread and a private counter inside the pool's factory.
 */
package com.mitera.bradelia.common.activity;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final AtomicInteger threadIndex = new AtomicInteger(0);
    /**
     * Four core threads; the threads are daemons, so they do not keep the JVM alive.
     */
    public static final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(4, new ThreadFactory() {

        // Counter used to give each pool thread a distinct name.
        private final AtomicInteger threadCounter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            // incrementAndGet makes the first pool thread "Public-ScheduledExecutorService-1", the
            // next "-2", and so on.
            Thread thread = ThreadUtils.newNamedThread(runnable, "Public-ScheduledExecutorService-" + threadCounter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The same pool, for the callers that run plain tasks. */
    public static final ScheduledExecutorService EXECUTOR = scheduledExecutor;


    public static final Handler getMainHandler() {
        return mainHandler;
    }

    public static void postToMainThread(Runnable runnable) {
        // Always queued, even when called on the main thread, so the runnable runs later and never
        // inside this call.
        mainHandler.post(runnable);
    }

    public static final Handler newMainHandler(Handler.Callback callback) {
        return newHandler(Looper.getMainLooper(), callback);
    }

    public static final Handler newHandler(Looper looper, Handler.Callback callback) {
        return new Handler(looper, callback);
    }

    public static final Thread newThread(Runnable r) {
        // The first call names its thread "Public-Thread-1"; the thread is returned unstarted.
        return newNamedThread(r, "Public-Thread-" + nextThreadId());
    }

    public static final Thread newThread2(Runnable r) {
        return newThread(r);
    }

    public static final Thread newNamedThread(Runnable r, String name) {
        // The thread is only created; the caller must call start().
        return new Thread(r, name);
    }

    public static final int nextThreadId() {
        return threadIndex.incrementAndGet();
    }
}
