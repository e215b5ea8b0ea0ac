/*
 * Wraps one launched WebDriver with its browser name and the token BrowserDriverManager keys it
 * by. windows() reads every open window's URL by switching the driver to each handle in turn and
 * then back to the window that was current. quit() is package-private and is called from
 * BrowserDriverManager when a token's browser is replaced or closed; it logs WebDriverException
 * instead of throwing.
 */
package lorvevik.selenium;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link DriverBuilder}가 띄운 브라우저입니다. {@link BrowserDriverManager}가 token으로 관리합니다.
 */
public class BrowserDriver {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected final String browserName;

    protected final Object token;

    protected final WebDriver webDriver;

    public BrowserDriver(final String browserName, final Object token, final WebDriver webDriver) {
        this.browserName = browserName;
        this.token = token;
        this.webDriver = webDriver;
    }

    /**
     * @return 명령을 실행할 WebDriver
     */
    public WebDriver getWebDriver() {
        return webDriver;
    }

    /**
     * @return 열린 창들, 브라우저가 응답하지 않으면 빈 목록
     */
    public List<BrowserWindow> windows() {
        final ArrayList<BrowserWindow> windows = new ArrayList<BrowserWindow>();
        // Stays null when the current window is already gone, so the finally block skips switching
        // back and the driver is left on the last window visited.
        String current = null;
        try {
            current = webDriver.getWindowHandle();
        } catch (final WebDriverException e) {
            // 현재 창이 닫혔다.
        }
        try {
            try {
                for (final String handle : webDriver.getWindowHandles()) {
                    // 창의 URL은 그 창으로 전환해야 읽을 수 있다.
                    webDriver.switchTo().window(handle);
                    windows.add(new BrowserWindow(handle, webDriver.getCurrentUrl()));
                }
            } finally {
                // windows() moves the driver's active window as a side effect, so without this
                // restore, later commands would run in whichever window was listed last.
                if (current != null) {
                    webDriver.switchTo().window(current);
                }
            }
        } catch (final WebDriverException e) {
            // A failure at any handle lands here, and the windows read before it are still
            // returned rather than discarded.
            logger.warn("창 목록을 읽을 수 없습니다: {}", e.getMessage());
        }
        return windows;
    }

    /**
     * 브라우저를 닫습니다. 이미 닫혔어도 예외를 던지지 않습니다.
     */
    void quit() {
        try {
            webDriver.quit();
        } catch (final WebDriverException e) {
            logger.warn("브라우저를 닫을 수 없습니다: {}", e.getMessage());
        }
    }

    @Override
    public String toString() {
        // This is the form the manager's debug logs print, for example when one browser replaces
        // another.
        return browserName + " [" + token + "]";
    }
}
