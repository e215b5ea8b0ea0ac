/*
 * Builds a two-level tree from a BrowserDriverManager input: the drivers sit at the top level and
 * each driver's windows sit beneath it. The provider keeps no state and reports no parents.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import lorvevik.selenium.BrowserDriver;
import lorvevik.selenium.BrowserDriverManager;

public class WebDriverContentProvider implements ITreeContentProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getElements(final Object inputElement) {
        // Input of any other type fails this cast.
        final BrowserDriverManager manager = (BrowserDriverManager)inputElement;
        return manager.getDrivers().toArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getChildren(final Object parentElement) {
        final BrowserDriver webDriver = (BrowserDriver)parentElement;
        return webDriver.windows().toArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getParent(final Object element) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasChildren(final Object element) {
        // Only a driver with at least one window can expand; windows never expand, which matches
        // the driver cast in getChildren.
        if (element instanceof BrowserDriver) {
            final BrowserDriver webDriver = (BrowserDriver)element;
            return !webDriver.windows().isEmpty();
        }
        return false;
    }

}
