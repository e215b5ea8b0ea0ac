/*
 * A flat combo for choosing an action; elements are shown by toString through the inherited
 * LabelProvider, and the caller must set the input.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Action을 선택하도록 합니다.
 */
public class ActionViewer extends ComboViewer {

    /**
     * 인스턴스를 생성합니다.
     *
     * @param parent
     *            부모 composite
     */
    public ActionViewer(final Composite parent) {
        super(parent, SWT.FLAT);

        // Both providers are installed before any setInput, because JFace refuses input without a
        // content provider.
        setContentProvider(new ActionContentProvider());
        setLabelProvider(new ActionLabelProvider());
    }
}
