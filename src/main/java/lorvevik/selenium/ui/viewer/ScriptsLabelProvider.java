/*
 * Labels script elements, which must be Strings, by returning each one unchanged and tracing it.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptsLabelProvider extends LabelProvider implements ILabelProvider {

    /** 로거 */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * {@inheritDoc}
     */
    @Override
    public String getText(final Object element) {
        logger.trace("Element: {}", element);
        // An element that is not a String fails this cast.
        return (String)element;
    }

}
