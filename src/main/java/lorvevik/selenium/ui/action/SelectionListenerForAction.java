/*
 * Lets a JFace Action be used wherever an SWT SelectionListener is needed: selecting the widget
 * runs the wrapped action, and adapt is shorthand for the constructor.
 */
package lorvevik.selenium.ui.action;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class SelectionListenerForAction extends SelectionAdapter {

    protected final Action action;

    public static SelectionListener adapt(Action action) {
        return new SelectionListenerForAction(action);
    }

    public SelectionListenerForAction(Action action) {
        this.action = action;
    }

    public void widgetSelected(SelectionEvent e) {
        action.run();
    }

}
