/*
 * A bordered, scrollable tree of commands with full-row multi-selection and visible grid lines. It
 * installs the command content and label providers but sets no input.
 */
package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * Selenium명령들을 보기위한 뷰어입니다.
 */
public class CommandsViewer extends TreeViewer {

    /** context id */
    public static final String CONTEXT_ID = "lorvevik.context.viewer.commands";

    /**
     * 인스턴스를 생성합니다.
     *
     * @param parent
     *            부모 composite
     */
    public CommandsViewer(final Composite parent) {
        super(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

        final Tree tree = getTree();
        // Draws lines between the rows of the tree.
        tree.setLinesVisible(true);

        setContentProvider(new CommandsContentProvider());
        setLabelProvider(new CommandsLabelProvider());
    }
}
