/*
 * Holds the chat module's shared threads: two single-thread pools, named for remote and local MQTT
 * work, and a Handler bound to the main looper. Because each pool has one thread, tasks given to
 * the same pool run one at a time in submission order. postToMain runs a task on the UI thread.
 */
package message.chat;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {

    private static ExecutorService remoteExecutor;
    private static ExecutorService localExecutor;
    private static Handler mainHandler;

    static {
        remoteExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "MQTT-REMOTE-EXECUTOR");
            }
        });

        localExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "MQTT-LOCAL-EXECUTOR");
            }
        });

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void submitLocal(Runnable runnable) {
        localExecutor.submit(runnable);
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static ExecutorService getRemoteExecutor() {
        return remoteExecutor;
    }

    public static ExecutorService getLocalExecutor() {
        return localExecutor;
    }

    /**
     * Checks only queued tasks, so a task already running does not make this false. The fallback
     * true covers an executor that is not a ThreadPoolExecutor.
     */
    public static boolean isRemoteIdle() {
        if (remoteExecutor instanceof ThreadPoolExecutor) {
            return ((ThreadPoolExecutor) remoteExecutor).getQueue().isEmpty();
        }
        return true;
    }
}
