package com.mitera.bradelia.data.account.task;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.task.SingleRunTask;

import java.util.concurrent.atomic.AtomicBoolean;

import message.chat.TaskExecutor;

/**
 * Loads the contacts of the current account from the database into ContactCache, off the main
 * thread, one run at a time, then tells the contact screens to refresh.
 */
public class ContactLoadTask extends SingleRunTask {
    private final AtomicBoolean loading = new AtomicBoolean(false);

    @Override
    public boolean canStart() {
        return loading.compareAndSet(false, true);
    }

    @Override
    public void doWork() {
        TaskExecutor.getLocalExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ContactCache.getInstance().reload();
                } finally {
                    onFinished();
                }
            }
        });
    }

    @Override
    public void onFinished() {
        loading.set(false);
        ContactManager.sendRefreshBroadcast(App.getAppContext());
    }
}
