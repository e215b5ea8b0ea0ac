/*
 * A default-style list of script names that uses the Scripts providers; the caller supplies the
 * input.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.widgets.Composite;

public class ScriptsViewer extends ListViewer {

    public ScriptsViewer(final Composite parent) {
        super(parent);
        setContentProvider(new ScriptsContentProvider());
        setLabelProvider(new ScriptsLabelProvider());
    }

}
