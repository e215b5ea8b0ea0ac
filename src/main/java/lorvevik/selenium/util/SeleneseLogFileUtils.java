package lorvevik.selenium.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 실행 결과를 로그 파일(<code>이름.log</code>)에 씁니다. 로그 폴더는 시스템 속성
 * <code>lorvevik.selenium.log.dir</code>, 기본은 <code>~/lorvevik-selenium-logs</code>입니다.
 * <p>
 * 상태(status): 0은 실행의 시작, 1은 스크립트 하나의 결과, 2는 합계입니다.
 */
public class SeleneseLogFileUtils {

    /** 로그 폴더를 정하는 시스템 속성 */
    public static final String PROPERTY_LOG_DIR = "lorvevik.selenium.log.dir";

    /** 실행한 스크립트 수 (실행하는 쪽이 셉니다) */
    public static int NumOfSelenese = 0;

    /** 성공한 스크립트 수 */
    public static int NumOfSuccessSelenese = 0;

    /** 실패한 스크립트 수 */
    public static int NumOfFailedSelenese = 0;

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected final Map<String, PrintWriter> files = new LinkedHashMap<String, PrintWriter>();

    /** println이 쓰는 파일의 이름 */
    protected String current;

    /**
     * 로그 폴더에 <code>name.log</code>를 새로 만듭니다. 만들 수 없으면 기록하고 넘어갑니다.
     */
    public void createLogFile(final String name) {
        // The system property wins; otherwise the log folder is lorvevik-selenium-logs under
        // user.home. For example, the name "All" gives <folder>/All.log.
        final File directory = new File(System.getProperty(PROPERTY_LOG_DIR,
                new File(System.getProperty("user.home"), "lorvevik-selenium-logs").getPath()));
        final File file = new File(directory, name + ".log");
        try {
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("폴더를 만들 수 없습니다: " + directory);
            }
            // Creating the same name again replaces its writer and closes the old one, so its file
            // is not left open. The new PrintWriter starts the file empty.
            final PrintWriter old = files.put(name, new PrintWriter(file, StandardCharsets.UTF_8));
            if (old != null) {
                old.close();
            }
            logger.info("Log file: {}", file.getAbsolutePath());
        } catch (final IOException e) {
            logger.error("로그 파일을 만들 수 없습니다: {}", file, e);
        }
    }

    /**
     * println이 쓸 파일을 고릅니다.
     *
     * @param status
     *            0: 실행의 시작, 1: 스크립트 하나의 결과, 2: 합계
     */
    public void setLogFileStatus(final String name, final int status) {
        logger.debug("Log file: {}, status: {}", name, status);
        // status is only logged; it never changes which file is chosen.
        current = name;
    }

    /**
     * 고른 파일에 한 줄을 씁니다.
     */
    public void println(final String line) {
        // current is null before the first setLogFileStatus and after flushAndCloseAllFiles, so
        // lines are then only logged as warnings.
        final PrintWriter writer = files.get(current);
        if (writer == null) {
            logger.warn("로그 파일 {}이(가) 없어 쓰지 못했습니다: {}", current, line);
            return;
        }
        writer.println(line);
        // Flushing every line keeps the file complete even if the run ends without closing it.
        writer.flush();
    }

    public void flushAndCloseAllFiles() {
        for (final PrintWriter writer : files.values()) {
            writer.flush();
            writer.close();
        }
        // After clearing, the files must be created again before println can write to them.
        files.clear();
        current = null;
    }
}
