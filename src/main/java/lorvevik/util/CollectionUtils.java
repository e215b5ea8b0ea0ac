package lorvevik.util;

import java.util.List;

/**
 * 컬렉션 유틸리티입니다.
 */
public class CollectionUtils {

    /**
     * @return 첫번째 요소, 비었거나 null이면 null
     */
    public static <T> T pickUpFirst(final List<T> list) {
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }
}
