package lorvevik.selenium.ui.widget;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.ui.CreationResult;
import lorvevik.ui.util.StringContainer;

/**
 * Selenese에 파라미터를 입력하기 위한 추상 클래스입니다.
 */
public abstract class AbstractSeleneseArgument {

    /** 로거 */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /** 파라미터의 이름 */
    protected final StringContainer name;

    /** 파라미터 값 */
    protected final StringContainer value;

    /** 선택적하는데 필요한 컴포넌트들 */
    protected CreationResult creationResult;

    /**
     * 인스턴스를 생성합니다.
     *
     * @param name
     *            파라미터 이름
     * @param value
     *            파라미터 값
     */
    public AbstractSeleneseArgument(final StringContainer name, final StringContainer value) {
        this.name = name;
        this.value = value;
    }

    /**
     * 선택하는데 필요한 컴포넌트를 생성합니다.
     *
     * @param parent
     *            컴포넌트들이 생성될 부모 composite
     */
    public abstract void createContents(Composite parent);

    /**
     * 자식인 컴포넌트를 담은 container를 반환합니다.
     *
     * @return composite container
     */
    public Composite getContainer() {
        // Valid only after createContents has stored the CreationResult. Before that,
        // creationResult is null.
        return creationResult.get(Composite.class);
    }

    /**
     * 파라미터를 표시합니다.
     */
    public void show() {
        ((GridData)getContainer().getLayoutData()).exclude = false;
        // exclude=false gives the container its space back in the GridLayout. The parent must be
        // laid out again before the change shows.
        getContainer().setVisible(true);
    }

    /**
     * 파라미터 표시를 숨깁니다.
     */
    public void hide() {
        ((GridData)getContainer().getLayoutData()).exclude = true;
        // exclude=true removes the container from the GridLayout's space as well as hiding it. The
        // layout data must be GridData.
        getContainer().setVisible(false);
    }
}
