/*
 * Relays the contact-list change signal to every registered observer on the main thread.
 * Registration is deduplicated and guarded by the list's own lock. notifyObservers only posts a
 * runnable, so it returns at once, and each call leads to one round of callbacks.
 */
package com.mitera.bradelia.module.contacts.service.transfer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the contact lists that a last message changed. notifyObservers may be called from any
 * thread; observers run on the main thread.
 */
public class ContactTransfer implements IContactTransfer {

    private final List<ContactObserver> list = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void register(ContactObserver observer) {
        if (observer == null) return;
        synchronized (list) {
            if (!list.contains(observer)) list.add(observer);
        }
    }

    @Override
    public void unregister(ContactObserver observer) {
        synchronized (list) {
            list.remove(observer);
        }
    }

    @Override
    public void notifyObservers() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ContactObserver> copy;
                // The snapshot is taken when the runnable runs, so observers registered after the
                // post still hear this call, and any may unregister during its callback.
                synchronized (list) {
                    copy = new ArrayList<>(list);
                }
                for (ContactObserver observer : copy) {
                    observer.onLastMessageStatusChanged();
                }
            }
        });
    }
}
