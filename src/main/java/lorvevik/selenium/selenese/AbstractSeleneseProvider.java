package lorvevik.selenium.selenese;

import java.io.IOException;
import java.io.InputStream;

import lorvevik.selenium.model.Selenese;
import lorvevik.util.IOUtils;
import lorvevik.util.JsonUtils;

/**
 * 경로로 Selenese 스크립트를 읽어 줍니다. 경로를 여는 방법(프로젝트 파일 등)은 하위 클래스가 정합니다.
 */
public abstract class AbstractSeleneseProvider {

    /**
     * @param path
     *            스크립트 경로 (프로젝트 기준)
     * @return 스크립트 JSON의 스트림
     */
    protected abstract InputStream open(String path) throws IOException;

    /**
     * @param path
     *            스크립트 경로 (프로젝트 기준)
     * @return 읽은 스크립트
     * @throws IOException
     *             열 수 없거나 Selenese JSON이 아닐 때
     */
    public Selenese read(final String path) throws IOException {
        final InputStream in = open(path);
        try {
            return JsonUtils.read(in, Selenese.class);
        } finally {
            IOUtils.tryClose(in);
        }
    }
}
