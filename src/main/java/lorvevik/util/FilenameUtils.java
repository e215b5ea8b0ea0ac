package lorvevik.util;

/**
 * 파일 이름 유틸리티입니다.
 */
public class FilenameUtils {

    /**
     * @return 경로의 마지막 이름
     */
    public static String getFilename(final String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /**
     * @return 확장자를 뺀 이름
     */
    public static String stripExtension(final String name) {
        final int index = name.lastIndexOf('.');
        return index < 0 ? name : name.substring(0, index);
    }
}
