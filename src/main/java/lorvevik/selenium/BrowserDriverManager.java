package lorvevik.selenium;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 띄운 브라우저를 token(에디터의 문자열, 실행마다 새 객체)으로 관리합니다.
 */
public class BrowserDriverManager {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected final Map<Object, BrowserDriver> drivers = new LinkedHashMap<Object, BrowserDriver>();

    /**
     * @return token의 브라우저, 없으면 null
     */
    public synchronized BrowserDriver get(final Object token) {
        return token == null ? null : drivers.get(token);
    }

    /**
     * @return 관리 중인 브라우저들
     */
    public synchronized List<BrowserDriver> getDrivers() {
        return new ArrayList<BrowserDriver>(drivers.values());
    }

    /**
     * 브라우저를 token으로 등록합니다. 그 token에 있던 브라우저는 닫습니다.
     */
    void register(final Object token, final BrowserDriver driver) {
        final BrowserDriver old;
        synchronized (this) {
            old = drivers.put(token, driver);
        }
        if (old != null && old != driver) {
            logger.debug("{} replaced by {}", old, driver);
            old.quit();
        }
    }

    /**
     * 브라우저를 닫고 잊습니다. null이면 아무 일도 하지 않습니다.
     */
    public void close(final BrowserDriver driver) {
        if (driver == null) {
            return;
        }
        synchronized (this) {
            final Iterator<BrowserDriver> iterator = drivers.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == driver) {
                    iterator.remove();
                }
            }
        }
        logger.debug("Close {}", driver);
        driver.quit();
    }
}
