package lorvevik.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * {@link ControlFactory#create(Object...)}에 넘기는 기본 항목들을 만듭니다.
 */
public class BasicFactory {

    /** 컨트롤을 결과에 등록하는 이름의 data key */
    protected static final String NAME = "name";

    /**
     * 컨트롤들을 만들 부모입니다.
     */
    public static class Parent {

        protected final Composite composite;

        protected Parent(final Composite composite) {
            this.composite = composite;
        }
    }

    /**
     * 컨트롤들을 만들고 꾸밀 toolkit입니다.
     */
    public static class Toolkit {

        protected final FormToolkit toolkit;

        protected Toolkit(final FormToolkit toolkit) {
            this.toolkit = toolkit;
        }
    }

    /**
     * 컨트롤에 붙일 data입니다.
     */
    public static class Data {

        protected final String key;

        protected final Object value;

        protected Data(final String key, final Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public static Parent parent(final Composite composite) {
        return new Parent(composite);
    }

    public static Toolkit toolkit(final FormToolkit toolkit) {
        return new Toolkit(toolkit);
    }

    /**
     * @return 컨트롤을 {@link CreationResult#get(String)}으로 찾을 수 있게 하는 이름
     */
    public static Data name(final String name) {
        return new Data(NAME, name);
    }

    /**
     * @return 컨트롤의 data. key "mapper"는 바인딩의 {@link lorvevik.ui.util.Mapper}입니다.
     */
    public static Data data(final String key, final Object value) {
        return new Data(key, value);
    }

    /**
     * @return 테두리 style
     */
    public static Integer border() {
        return SWT.BORDER;
    }
}
