/*
 * Tracks sent messages awaiting a result and fails any that are not removed within ten minutes.
 * schedule stores an entry under the message id and posts a delayed message, whose what is that
 * id, to a handler on a dedicated thread; remove cancels both when a result comes. When the
 * delayed message runs, the handler removes the entry and calls onTimeout, then onFailure.
 * checkNow fails every pending entry, while drainMessages returns the pending messages without
 * calling any callback. The pending map is shared between threads and guarded by this object's
 * monitor.
 */
package com.lordera.mms.proxy;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.lordera.mms.MMSMessage;
import com.lordera.mms.utils.ExceptionReporter;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.ThreadManager;
import com.lordera.mms.utils.TWLException;

import java.util.ArrayList;
import java.util.List;

class TimeoutChecker {

    protected SparseArray<TimeoutEntry> pending = new SparseArray<>();
    private HandlerThread thread = new HandlerThread("MMS-TimeoutChecker");
    private TimeoutHandler handler;

    TimeoutChecker() {
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        thread.start();// 开始线程
        handler = new TimeoutHandler(thread.getLooper());
    }

    /**
     * Reusing a pending id replaces its entry and restarts its timer, so only one delayed
     * message exists per id.
     */
    public synchronized void schedule(int id, TimeoutEntry entry) {
        handler.removeMessages(id);
        final Message m = handler.obtainMessage();
        m.what = id;
        // Set timeout
        handler.sendMessageDelayed(m, 600000L);// 10分钟超时

        // Replaces any entry already stored under this id.
        pending.append(id, entry);
    }

    public synchronized TimeoutEntry remove(int msgId) {
        // Returns null when the id is not pending; the delayed message is cancelled either way.
        TimeoutEntry entry = pending.get(msgId);
        handler.removeMessages(msgId);
        pending.remove(msgId);
        return entry;
    }

    public void checkNow() {
        // failAll runs on the handler thread, ahead of any timeout messages already queued, so its
        // callbacks run there and not on the caller's thread.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                failAll();
            }
        });
    }

    public synchronized List<MMSMessage> drainMessages() {
        // Every timer is cancelled and messages come back in ascending id order with pending left
        // empty; no callback runs, so the caller decides what to do with them.
        List<MMSMessage> drainTo = new ArrayList<>(pending.size());
        for (int i = 0; i < pending.size(); i++) {
            int msgId = pending.keyAt(i);
            handler.removeMessages(msgId);

            TimeoutEntry callback = pending.get(msgId);
            drainTo.add(callback.getMessage());
        }
        pending.clear();
        return drainTo;
    }

    /**
     * Treats all pending entries as failures.
     */
    private synchronized void failAll() {
        MMSLogger.logDebug("TimeoutChecker", "onFailures size = [%d]", pending.size());
        for (int idx = 0; idx < pending.size(); idx++) {
            int msgId = pending.keyAt(idx);
            handler.removeMessages(msgId);

            TimeoutEntry entry = pending.get(msgId);
            if (entry != null) {
                entry.onTimeout(msgId);
                entry.onFailure();
            }
        }
        // Clearing after the loop keeps the indices stable while iterating.
        pending.clear();
    }

    private final class TimeoutHandler extends ThreadManager.SafeHandler {
        private long lastThrottleTime = 0L;

        TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            try {
                // May sleep the handler thread for a minute before this timeout is handled.
                throttleIfLate(msg);

                MMSLogger.logDebug("TimeoutChecker",
                        "handleMessage() called with: msg = [%s]", msg);

                // remove takes the entry out under the lock, so a concurrent remove of the same id
                // gets null and the callbacks run only once.
                TimeoutEntry entry = TimeoutChecker.this.remove(msg.what);
                if (entry != null) {
                    entry.onTimeout(msg.what);
                    entry.onFailure();

                    ExceptionReporter
                            .getInstance().report(new TWLException(22015));
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        private void throttleIfLate(Message msg) {
            final long when = msg.getWhen();
            final long lateness = SystemClock.uptimeMillis() - when;
            // Sleeps only when a message runs more than 10 s late, and again only for a message
            // scheduled after the last sleep began. Example: a message due at 0 handled at 15000
            // starts a sleep at 15000; a later-handled message due at 5000 does not, as 5000 -
            // 15000 < 0.
            if (lateness > 10000L && (lastThrottleTime == 0L || when - lastThrottleTime > 0L)) {
                lastThrottleTime = SystemClock.uptimeMillis();
                try {
                    //消息处理严重滞后时，让处理线程休眠
                    Thread.sleep(60000L); /* 1 minutes */
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Forwards success and failure to the message's own handler when it has one; onTimeout does
     * nothing here and can be overridden.
     */
    public static class TimeoutEntry implements TimeoutCallback {

        private MMSMessage message;
        private TimeoutCallback callback;

        public TimeoutEntry(MMSMessage message) {
            this.message = message;
            this.callback = message.getHandler();
        }

        @Override
        public void onSuccess() {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onFailure() {
            if (callback != null) {
                callback.onFailure();
            }
        }

        public void onTimeout(int msgId) {
            // NOP
        }

        public MMSMessage getMessage() {
            return message;
        }
    }
}
