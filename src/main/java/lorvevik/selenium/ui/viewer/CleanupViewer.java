/*
 * A CommandsViewer under another type name, built exactly as its parent builds.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.swt.widgets.Composite;

public class CleanupViewer extends CommandsViewer {

    public CleanupViewer(final Composite parent) {
        super(parent);
    }

}
