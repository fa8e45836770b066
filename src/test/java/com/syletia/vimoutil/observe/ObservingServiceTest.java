/*
 * Checks that a notification posted with a context reaches only the observers of that context, and
 * one posted with a null context reaches every observer of that name. Removal works by whole
 * context or by context and name. ObservingService is used through static methods.
 */
package com.syletia.vimoutil.observe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ObservingServiceTest {
    @Test
    public void postReachesItsContextAndNullContextReachesAll() {
        List<String> got = new ArrayList<>();
        Object view = new Object();
        ObservingService.addObserver("Editor", "N", (o, arg) -> got.add("editor:" + arg));
        ObservingService.addObserver(view, "N", (o, arg) -> got.add("view:" + arg));
        ObservingService.addObserver(view, "Other", (o, arg) -> got.add("other:" + arg));
        ObservingService.postNotification("Editor", "N", 1);
        ObservingService.postNotification(null, "N", 2);
        ObservingService.removeObserversInContext(view);
        ObservingService.postNotification(null, "N", 3);
        ObservingService.removeObserver("Editor", "N");
        ObservingService.postNotification(null, "N", 4);
        // Post 1 reaches only Editor and post 2 reaches both. After the view's observers are
        // removed, post 3 reaches only Editor, and post 4 reaches no one. The Other observer never
        // fires because no post uses its name.
        assertEquals(List.of("editor:1", "editor:2", "view:2", "editor:3"), got);
    }
}
