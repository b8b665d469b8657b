/*
 * Checks how DirectiveHandlers dispatches a directive given as a JSON string. A handler registered
 * for the namespace and name runs first, and the namespace handler gets the directive only when
 * that handler returns false. Both handlers append to one list, so the list shows the order of
 * dispatch.
 */
package com.baidu.duer.commons.dcs.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How the app's directive handlers are chosen: by namespace, then by name; what is malformed is refused. */
@RunWith(RobolectricTestRunner.class)
public class DirectiveHandlersTest {
    @Test
    public void nameHandlerFirstThenNamespaceHandlerUnknownNamespacesDroppedMalformedRefused() throws Exception {
        List<String> handled = new ArrayList<>();
        DirectiveHandlers handlers = new DirectiveHandlers();
        // Returns whether the payload has "done", since add on an ArrayList yields true. Id 1
        // returns true and stops there. Id 2 returns false and so also reaches the namespace
        // handler, which adds "namespace Play".
        handlers.registerNameHandler("tv", "Play", (d, c) -> handled.add("name " + d.payload.optString("id")) && d.payload.has("done"));
        handlers.registerNamespaceHandler("tv", new DirectiveNamespaceHandler() {
            @Override
            public void handle(Directive d, DirectiveHandlerCallback c) {
                handled.add("namespace " + d.name);
            }
        });
        handlers.handleDirective("{\"header\":{\"namespace\":\"tv\",\"name\":\"Play\"},\"payload\":{\"id\":\"1\",\"done\":true}}", null);
        handlers.handleDirective("{\"header\":{\"namespace\":\"tv\",\"name\":\"Play\"},\"payload\":{\"id\":\"2\"}}", null);
        handlers.handleDirective("{\"header\":{\"namespace\":\"tv\",\"name\":\"Stop\"}}", null);
        // No handler is registered for radio, so nothing is added and no exception is thrown.
        handlers.handleDirective("{\"header\":{\"namespace\":\"radio\",\"name\":\"Play\"}}", null);
        assertEquals(List.of("name 1", "name 2", "namespace Play", "namespace Stop"), handled);

        // Empty text, text that is not JSON and a header without a name each throw DuerException.
        assertThrows(DuerException.class, () -> handlers.handleDirective("", null));
        assertThrows(DuerException.class, () -> handlers.handleDirective("not json", null));
        assertThrows(DuerException.class, () -> handlers.handleDirective("{\"header\":{\"namespace\":\"tv\"}}", null));
    }
}
