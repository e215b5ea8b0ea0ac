/*
 * Checks that StringContainer reports each set to the observer passed to its constructor only when
 * the stored value changes, with null counting as a value.
 */
package lorvevik.ui.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StringContainerTest {

    @Test
    public void notifiesOnlyWhenTheValueReallyChanges() {
        final List<Object> notified = new ArrayList<Object>();
        final StringContainer container = new StringContainer((o, arg) -> notified.add(arg));

        container.set("");
        container.set("a");
        container.set("a");
        container.set(null);
        container.set(null);

        // Trace: set("") reports nothing, and each repeated value is silent. Only the changes to
        // "a" and then to null are reported, in that order.
        assertEquals(Arrays.asList("a", null), notified);
    }
}
