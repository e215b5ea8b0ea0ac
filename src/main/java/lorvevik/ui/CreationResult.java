package lorvevik.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ControlFactory#create(Object...)}가 만든 컨트롤과 뷰어들입니다.
 */
public class CreationResult {

    /** 만든 순서대로의 컨트롤과 뷰어 */
    protected final List<Object> created = new ArrayList<Object>();

    /** 이름으로 등록된 컨트롤과 뷰어 */
    protected final Map<String, Object> named = new HashMap<String, Object>();

    protected void add(final Object object, final String name) {
        created.add(object);
        if (name != null) {
            named.put(name, object);
        }
    }

    /**
     * @return 그 이름으로 등록된 컨트롤이나 뷰어, 없으면 null
     */
    @SuppressWarnings("unchecked")
    public <T> T get(final String name) {
        return (T) named.get(name);
    }

    /**
     * @return 만든 순서에서 처음으로 그 타입인 컨트롤이나 뷰어, 없으면 null
     */
    public <T> T get(final Class<T> type) {
        for (final Object object : created) {
            if (type.isInstance(object)) {
                return type.cast(object);
            }
        }
        return null;
    }
}
