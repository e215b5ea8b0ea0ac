/*
 * Labels locator types with LabelProvider's default, which is toString.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class LocatorTypeLabelProvider extends LabelProvider implements ILabelProvider {

}
