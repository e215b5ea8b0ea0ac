package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Action의 이름을 제공합니다.
 */
public class ActionLabelProvider extends LabelProvider implements ILabelProvider {

}
