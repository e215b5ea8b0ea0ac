/*
 * A bordered, scrollable, multi-selection list that uses the imported Selenese providers; the
 * caller supplies the input.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ImportedSeleneseViewer extends ListViewer {

    public ImportedSeleneseViewer(final Composite parent) {
        super(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

        setContentProvider(new ImportedSeleneseContentProvider());
        setLabelProvider(new ImportedSeleneseLabelProvider());
    }

}
