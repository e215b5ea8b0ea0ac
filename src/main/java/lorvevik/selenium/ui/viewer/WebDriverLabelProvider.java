/*
 * Labels a driver by its toString and a window by its url followed by its handle in brackets; any
 * other element gets a null label.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

import lorvevik.selenium.BrowserDriver;
import lorvevik.selenium.BrowserWindow;

public class WebDriverLabelProvider extends LabelProvider implements ILabelProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getText(final Object element) {
        if (element instanceof BrowserDriver) {
            return element.toString();
        } else if (element instanceof BrowserWindow) {
            final BrowserWindow window = (BrowserWindow)element;
            // A window with url about:blank and handle w1 shows as about:blank[w1].
            return window.url() + "[" + window.handle() + "]";
        }

        return null;
    }
}
