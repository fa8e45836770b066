package com.syletia.vimoutil.observe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observer;

/**
 * In-process notification centre. Observers register under a context and a notification name;
 * a notification posted in a context reaches that context's observers of the name, and one
 * posted with a null context reaches the observers of the name in every context. Delivery is
 * synchronous, on the posting thread, to a snapshot of the observers.
 */
public class ObservingService {
    private static final class Entry {
        final Object context;
        final String name;
        final Observer observer;

        Entry(Object context, String name, Observer observer) {
            this.context = context;
            this.name = name;
            this.observer = observer;
        }
    }

    private static final List<Entry> sEntries = new ArrayList<>();

    public static void addObserver(Object context, String name, Observer observer) {
        synchronized (sEntries) {
            sEntries.add(new Entry(context, name, observer));
        }
    }

    public static void removeObserver(Object context, String name) {
        synchronized (sEntries) {
            sEntries.removeIf(e -> Objects.equals(e.context, context) && e.name.equals(name));
        }
    }

    public static void removeObserversInContext(Object context) {
        synchronized (sEntries) {
            sEntries.removeIf(e -> Objects.equals(e.context, context));
        }
    }

    public static void postNotification(Object context, String name, Object arg) {
        List<Observer> targets = new ArrayList<>();
        synchronized (sEntries) {
            for (Entry e : sEntries) {
                if (e.name.equals(name) && (context == null || Objects.equals(e.context, context))) {
                    targets.add(e.observer);
                }
            }
        }
        for (Observer o : targets) {
            o.update(null, arg);
        }
    }
}
