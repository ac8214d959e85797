/*
 * Process-wide event bus keyed by exact event class. Register and unregister keep one listener
 * list per class. Post delivers an event to each listener registered for its runtime class on the
 * main thread, running the delivery directly when already on the main thread and through a
 * main-looper Handler otherwise.
 */
package com.mitera.bradelia.bus.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: listeners register for an event class, and post hands each event to the
 * listeners of its class on the main thread.
 */
public class EventDispatcher {

    public interface EventListener<T> {
        void onEventInMainThread(T event);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final Map<Class<?>, List<EventListener<?>>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, EventListener<T> listener) {
        List<EventListener<?>> list;
        // The lock makes the get-then-put atomic, so two first registrations for one class share a
        // single list.
        synchronized (listeners) {
            list = listeners.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(type, list);
            }
        }
        // A listener that is already present is not added a second time.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public <T> void unregister(Class<T> type, EventListener<T> listener) {
        List<EventListener<?>> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public void post(final Object event) {
        // The lookup uses the exact runtime class, so listeners registered for a superclass or
        // interface are not called.
        final List<EventListener<?>> list = listeners.get(event.getClass());
        if (list == null || list.isEmpty()) {
            return;
        }
        // The copy-on-write list lets listeners change registrations during delivery, and the loop
        // sees the list as it was when iteration began.
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (EventListener<?> listener : list) {
                    ((EventListener<Object>) listener).onEventInMainThread(event);
                }
            }
        };
        // On the main thread, delivery finishes before post returns. From other threads it happens
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }
}
