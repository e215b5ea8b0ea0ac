package lorvevik.util;

/**
 * 객체 유틸리티입니다.
 */
public class ObjectUtils {

    /**
     * @return null이 아닌 첫번째 인자, 없으면 null
     */
    public static Object nvl(final Object... objects) {
        for (final Object object : objects) {
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    /**
     * null을 허용하는 비교입니다.
     */
    public static boolean equal(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
