/*
 * Tests a string for null or empty and joins a collection's elements with a separator.
 */
package lorvevik.util;

import java.util.Collection;

/**
 * 문자열 유틸리티입니다.
 */
public class StringUtils {

    public static boolean isEmpty(final String str) {
        return str == null || str.isEmpty();
    }

    /**
     * @return 요소들을 separator로 이은 문자열
     */
    public static String join(final Collection<?> collection, final String separator) {
        final StringBuilder builder = new StringBuilder();
        // The separator goes before each element but the first, so [a, b, c] with ", " gives "a,
        // b, c" and an empty collection gives "".
        String prefix = "";
        for (final Object obj : collection) {
            builder.append(prefix).append(obj);
            prefix = separator;
        }
        return builder.toString();
    }
}
