package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map.Entry;

/** Makes the task that hands one event to one subscriber's handler. */
final class EventDelivery {
    static Runnable runnable(Entry entry, Event event) {
        return () -> EventBus.deliver(entry, event);
    }
}
