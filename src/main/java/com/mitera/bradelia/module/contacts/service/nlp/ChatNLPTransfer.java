/*
 * A single shared instance fans out NLP reply suggestions for a chat message to registered
 * observers. notifyObservers posts a task to App.get().getMainHandler(), so each observer's
 * refreshNlpSuggest runs on that handler's thread, in registration order. Registration, removal
 * and delivery all share one lock.
 */
package com.mitera.bradelia.module.contacts.service.nlp;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.db.entry.NLPSuggestBean;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class ChatNLPTransfer implements IChatNLPTransfer {
    private static ChatNLPTransfer instance = new ChatNLPTransfer();
    /**
     * Duplicates are allowed: an observer registered twice is called twice, and unRegister removes
     * one entry.
     */
    private LinkedBlockingQueue<IChatNLPObserver> queue = new LinkedBlockingQueue<IChatNLPObserver>();
    private final Object lock = new Object();

    private ChatNLPTransfer() {

    }

    public static ChatNLPTransfer getInstance() {
        return instance;
    }

    @Override
    public void register(IChatNLPObserver observer) {
        // Null observers are dropped here, so the queue never holds null.
        if (observer == null) return;
        synchronized (lock) {
            queue.add(observer);
        }
    }

    @Override
    public void unRegister(IChatNLPObserver observer) {
        if (observer == null) return;
        synchronized (lock) {
            queue.remove(observer);
        }
    }

    @Override
    public void notifyObservers(final List<NLPSuggestBean> suggestList, final long messageId) {
        // The list is passed by reference, so observers see its contents as they are when the task
        // runs.
        App.get().getMainHandler().post(new MyTask(suggestList, messageId));
    }

    private class MyTask implements Runnable {
        private List<NLPSuggestBean> suggestList;
        private long messageId;

        public MyTask(List<NLPSuggestBean> suggestList, long messageId) {
            this.suggestList = suggestList;
            this.messageId = messageId;
        }

        @Override
        public void run() {
            // Holding the lock for the whole loop blocks other threads' register and unRegister
            // until every observer has been called.
            synchronized (lock) {
                for (IChatNLPObserver observer : queue) {
                    if (observer == null) continue;
                    observer.refreshNlpSuggest(suggestList, messageId);
                }
            }
        }
    }
}
