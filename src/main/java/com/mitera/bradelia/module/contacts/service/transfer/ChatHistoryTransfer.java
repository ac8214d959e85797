/*
 * Keeps a deduplicated list of history observers and relays each loaded page to all of them.
 * register and unregister guard the list with the list itself as the lock. notifyObservers only
 * posts a runnable to the main looper and returns at once. When the runnable runs, it copies the
 * list and calls every observer with the same contact id, flag and page.
 */
package com.mitera.bradelia.module.contacts.service.transfer;

import android.os.Handler;
import android.os.Looper;

import com.mitera.bradelia.module.contacts.entity.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a page of history that the server sent to the history screens. notifyObservers is called
 * on the chat thread; observers run on the main thread.
 */
public class ChatHistoryTransfer implements IChatHistoryTransfer {

    /**
     * Each observer appears at most once, and every access, including the copy in notifyObservers,
     * locks on this list.
     */
    private final List<ChatHistoryObserver> list = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void register(ChatHistoryObserver observer) {
        if (observer == null) return;
        synchronized (list) {
            if (!list.contains(observer)) list.add(observer);
        }
    }

    @Override
    public void unregister(ChatHistoryObserver observer) {
        synchronized (list) {
            list.remove(observer);
        }
    }

    @Override
    public void notifyObservers(final long contactId, final boolean hasMore, final List<ChatBean> chatList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ChatHistoryObserver> copy;
                synchronized (list) {
                    // The copy is taken when the runnable runs, not when it is posted. An observer
                    // registered in between still gets this page, and one may unregister inside
                    // its callback without disturbing the loop.
                    copy = new ArrayList<>(list);
                }
                for (ChatHistoryObserver observer : copy) {
                    observer.onLoadHistoryComplete(contactId, hasMore, chatList);
                }
            }
        });
    }
}
