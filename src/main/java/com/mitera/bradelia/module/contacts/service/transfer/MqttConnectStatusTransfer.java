/*
 * Delivers connection status codes reported from any thread to the registered observers on the
 * main looper, one status per handler message and in the order they were reported. notifyObservers
 * appends to the queue under the queue's own monitor and posts an empty message. handleMessage
 * dequeues one entry and passes it to handleNotify. Registration, removal and delivery all
 * synchronize on lock, so the observer list is never changed mid-delivery by another thread.
 */
package com.mitera.bradelia.module.contacts.service.transfer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MqttConnectStatusTransfer implements IMqttConnectStatusTransfer {

    private Object lock = new Object();

    private Handler handler;

    private List<MqttConnectStatusObserver> list;
    private volatile LinkedList<Integer> queue;

    public MqttConnectStatusTransfer() {
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int status;
                synchronized (queue) {
                    Integer next = null;
                    if (!queue.isEmpty()) {
                        next = queue.remove(0);
                    }
                    // A queued value of -1 cannot be told apart from an empty queue here, so
                    // notifyObservers(-1) is dequeued and then dropped without reaching any
                    // observer.
                    status = next == null ? -1 : next;
                }
                if (status != -1) {
                    handleNotify(status);
                }
                return true;
            }
        });
        this.queue = new LinkedList<>();
        this.list = new ArrayList<>();
    }


    @Override
    public void register(MqttConnectStatusObserver observer) {
        if (observer != null) {
            synchronized (lock) {
                list.add(observer);
            }
        }
    }

    @Override
    public void unregister(MqttConnectStatusObserver observer) {
        if (observer != null) {
            synchronized (lock) {
                list.remove(observer);
            }
        }
    }

    @Override
    public void notifyObservers(int status) {
        synchronized (queue) {
            queue.add(status);
        }
        // Exactly one message is posted per queued status, so each message consumes one queue
        // entry.
        handler.sendEmptyMessage(0);
    }

    private void handleNotify(int status) {
        synchronized (lock) {
            // Iterating over a copy lets an observer register or unregister from inside its
            // callback without a ConcurrentModificationException; the lock is reentrant, so the
            // same thread can take it again.
            for (MqttConnectStatusObserver observer : new ArrayList<>(list)) {
                observer.onMqttConnectStatusChanged(status);
            }
        }
    }
}
