/*
 * Checks that ObservableList notifies its observers, passing itself, on each add, insert, set and
 * remove. It must also notify when an element it still holds changes, but not when an element it
 * has dropped changes.
 */
package lorvevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.junit.Test;

public class ObservableListTest {

    /** 제자리에서 바뀌는 요소 */
    static class Item extends Observable {
        void change() {
            setChanged();
            notifyObservers();
        }
    }

    @Test
    public void notifiesWithItselfOnEveryChangeAndOnAHeldElementsChange() {
        final ObservableList<Item> list = new ObservableList<Item>();
        final List<Observable> notified = new ArrayList<Observable>();
        // The observable is recorded rather than the argument, so the final check can confirm that
        // each notification came from the list.
        list.addObserver((o, arg) -> notified.add(o));
        final Item first = new Item();
        final Item second = new Item();
        final Item third = new Item();

        list.add(first);
        list.add(0, second);
        list.set(0, third);
        list.remove(first);
        // Trace: four mutations give four notifications.
        assertEquals(4, notified.size());

        third.change();
        assertEquals(5, notified.size());
        first.change();
        // first was removed and second was replaced through set, so neither change may reach the
        // observers.
        second.change();
        assertEquals(5, notified.size());

        // All five recorded entries are the list itself.
        assertEquals(Collections.nCopies(5, list), notified);
        assertTrue(list.equals(Arrays.asList(third)));
    }
}
