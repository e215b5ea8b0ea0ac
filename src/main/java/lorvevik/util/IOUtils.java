package lorvevik.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 입출력 유틸리티입니다.
 */
public class IOUtils {

    /**
     * null이 아니면 닫고, 예외는 무시합니다.
     */
    public static void tryClose(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (final IOException e) {
            // ignore
        }
    }
}
