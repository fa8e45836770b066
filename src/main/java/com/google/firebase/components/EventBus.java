/*
 * Publish/subscribe bus keyed by event class. Each subscriber pairs a handler with an executor,
 * and publish passes each matching entry to its executor as a runnable. Until drainPendingEvents
 * runs, publish only queues events. Draining switches the bus to direct delivery and replays the
 * queued events in arrival order. The type map is guarded by this, and each per-type
 * ConcurrentHashMap can be iterated outside the lock.
 */
package com.google.firebase.components;

import androidx.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Publisher, Subscriber {
    /**
     * Keyed by the class given to subscribe and looked up with event.getType(), so only an exact
     * type match is delivered.
     */
    @GuardedBy("this") private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribersByType = new HashMap();
    // Events are queued here until drainPendingEvents() is called
    @GuardedBy("this") private Queue<Event<?>> pendingEvents = new ArrayDeque();
    private final Executor defaultExecutor;

    /**
     * Returns the live entry set of the type's ConcurrentHashMap, or an empty set. Iterating it
     * outside the lock while others subscribe or unsubscribe does not throw.
     */
    private Set<Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        Set<Entry<EventHandler<Object>, Executor>> set;
        synchronized (this) {
            ConcurrentHashMap<EventHandler<Object>, Executor> subscribers = this.subscribersByType.get(event.getType());
            set = subscribers == null ? Collections.emptySet() : subscribers.entrySet();
        }
        return set;
    }


    /**
     * Calls the entry's handler with the event on the current thread.
     */
    static void deliver(Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    EventBus(Executor defaultExecutor) {
        this.defaultExecutor = defaultExecutor;
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // A non-null queue means the bus has not been drained yet, so the event is only
            // stored.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        for (Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
            // Each handler runs on its own executor, so the order across handlers is not fixed.
            entry.getValue().execute(EventDelivery.runnable(entry, event));
        }
    }

    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, this.defaultExecutor, handler);
    }

    /**
     * Any null argument throws. Subscribing the same handler again replaces its executor instead
     * of adding a second entry.
     */
    public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        synchronized (this) {
            Preconditions.checkNotNull(type);
            Preconditions.checkNotNull(handler);
            Preconditions.checkNotNull(executor);
            if (!this.subscribersByType.containsKey(type)) {
                this.subscribersByType.put(type, new ConcurrentHashMap());
            }
            ((ConcurrentHashMap) this.subscribersByType.get(type)).put(handler, executor);
        }
    }

    public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        synchronized (this) {
            Preconditions.checkNotNull(type);
            Preconditions.checkNotNull(handler);
            if (this.subscribersByType.containsKey(type)) {
                ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.subscribersByType.get(type);
                handlers.remove(handler);
                // Removes an empty per-type map so later lookups take the empty-set path.
                if (handlers.isEmpty()) {
                    this.subscribersByType.remove(type);
                }
            }
        }
    }

    /**
     * The queue is swapped for null under the lock, so publish calls from then on deliver
     * directly, and later drains do nothing. The replay runs outside the lock. For example, queued
     * A then B are published as A, then B.
     */
    final void drainPendingEvents() {
        Queue<Event<?>> localPendingEvents;
        synchronized (this) {
            if (this.pendingEvents != null) {
                localPendingEvents = this.pendingEvents;
                this.pendingEvents = null;
            } else {
                localPendingEvents = null;
            }
        }
        if (localPendingEvents != null) {
            for (Event<?> pendingEvent : localPendingEvents) {
                publish(pendingEvent);
            }
        }
    }
}
