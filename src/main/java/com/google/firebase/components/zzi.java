package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map.Entry;

/** Makes the task that hands one event to one subscriber's handler. */
final class zzi {
    static Runnable zza(Entry entry, Event event) {
        return () -> EventBus.access$6600(entry, event);
    }
}
