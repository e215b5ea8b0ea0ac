/*
 * Lets UI tests reach SWT controls by kind and label instead of through fields. find walks the
 * control tree depth first and collects every descendant of a type, and button returns the first
 * Button found whose text matches.
 */
package lorvevik.selenium.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Finds the widgets that a test works with, as a user would by their kind and text.
 */
public class Widgets {

    public static <T extends Control> List<T> find(final Composite parent, final Class<T> type) {
        final List<T> found = new ArrayList<T>();
        for (final Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                // The walk goes into every Composite, even one that already matched, so nested
                // matches appear too, each parent before its children.
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }

    public static Button button(final Composite parent, final String text) {
        for (final Button button : find(parent, Button.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        // No match fails the test, with the label as the message, instead of returning null.
        throw new AssertionError(text);
    }
}
