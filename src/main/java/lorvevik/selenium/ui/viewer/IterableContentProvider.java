package lorvevik.selenium.ui.viewer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Iterable공급자입니다.
 * 모두가 쉽게 공유할 수 있도록 진행합니다.
 */
public class IterableContentProvider implements IStructuredContentProvider {

    /** 로거 */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 뷰어별 입력을 저장합니다.
     */
    protected HashMap<Viewer, Object> viewer2input = new HashMap<Viewer, Object>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
        // One provider instance can serve several viewers, so the input is kept per viewer.
        logger.trace("{}'s input changed from {} to {}", viewer, oldInput, newInput);
        viewer2input.put(viewer, newInput);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings( {
        "unchecked"
    })
    public Object[] getElements(final Object inputElement) {
        // 대표적인 Iterable타입인 Collection으로 다운케스팅 가능할 경우
        if (inputElement instanceof Collection<?>) {
            // A Collection is copied into a new array, so later changes to it are not seen until
            // refresh.
            return ((Collection<Object>)inputElement).toArray();
        }
        // 대표적인 배열타입으로 다운케스팅 가능할 경우
        if (inputElement.getClass().isArray()) {
            // The array itself is returned, not a copy. Its element type must be a reference type
            // for this cast.
            return (Object[])inputElement;
        }

        // 그렇지 않을 경우 Iterable<?>로 부터 List객체로 만들어옵니다.
        final ArrayList<Object> buffer = new ArrayList<Object>();
        // Any other input must be Iterable, or this cast throws ClassCastException.
        for (final Object obj : (Iterable<Object>)inputElement) {
            buffer.add(obj);
        }

        return buffer.toArray();
    }
}
