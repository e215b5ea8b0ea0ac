/*
 * A flat combo that is filled at construction with every window selector type, each labelled by
 * its toString.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import lorvevik.selenium.selenese.WindowSelector;

/**
 * WindowSelector를 선택하도록 합니다.
 */
public class WindowSelectorViewer extends ComboViewer {

    /**
     * 인스턴스를 생성합니다.
     *
     * @param parent
     *            부모 composite
     */
    public WindowSelectorViewer(final Composite parent) {
        super(parent, SWT.FLAT);

        setContentProvider(new WindowSelectorContentProvider());
        setLabelProvider(new WindowSelectorLabelProvider());
        // This is set after the content provider, which JFace needs before it accepts any input.
        setInput(WindowSelector.getAllTypes());
    }
}
