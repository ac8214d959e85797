/*
 * Process-wide singleton that runs Runnables on the Android main thread through a Handler bound to
 * the main Looper.
 */
package com.lordera.http.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadPoster {
    private static volatile MainThreadPoster instance;
    private HandlerExecutor executor;

    private MainThreadPoster() {
        if (executor == null) {
            executor = new HandlerExecutor();
        }
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null) {
                    instance = new MainThreadPoster();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

    private static class HandlerExecutor implements Executor {
        /**
         * Static, so every poster shares one Handler, created when this nested class is first
         * initialized.
         */
        private static final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // A zero delay still queues the task, so it runs later even when post is called from
            // the main thread.
            postDelayed(command, 0);
        }

        void postDelayed(Runnable runnable, long delayTime) {
            handler.postDelayed(runnable, delayTime);
        }
    }
}
