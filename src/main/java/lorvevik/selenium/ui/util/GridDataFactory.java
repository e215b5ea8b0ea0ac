package lorvevik.selenium.ui.util;

import org.eclipse.swt.layout.GridData;

import lorvevik.ui.LayoutFactory;

/**
 * 화면에서 자주 쓰는 GridData를 만듭니다.
 */
public class GridDataFactory {

    /**
     * @return 가로를 채우는 새 GridData
     */
    public static GridData fillHorizontal() {
        return LayoutFactory.fillHorizontal();
    }
}
