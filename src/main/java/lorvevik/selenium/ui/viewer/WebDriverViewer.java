package lorvevik.selenium.ui.viewer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * WebDriver를 출력하기 위한 뷰어입니다.
 */
public class WebDriverViewer extends TreeViewer {

    /**
     * 인스턴스를 생성합니다.
     *
     * @param parent
     *            부모 composite
     */
    public WebDriverViewer(final Composite parent) {
        // Uses the default TreeViewer style.
        super(parent);
        setContentProvider(new WebDriverContentProvider());
        setLabelProvider(new WebDriverLabelProvider());
    }
}
