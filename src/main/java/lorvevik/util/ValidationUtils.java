/*
 * Rejects a null argument with an IllegalArgumentException.
 */
package lorvevik.util;

/**
 * 인자 검사 유틸리티입니다.
 */
public class ValidationUtils {

    public static void assertNotNull(final Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("null is not allowed");
        }
    }
}
