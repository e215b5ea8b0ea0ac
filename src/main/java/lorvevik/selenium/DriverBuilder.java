/*
 * Starts a browser from its display name and registers it with the shared manager under the
 * caller's token. build swaps the thread's context class loader and calls createWebDriver, which
 * picks a branch from the trimmed, case-insensitive name. Each branch gets its driver executable
 * from a system property checked by driverExecutable, builds a driver service on any free port,
 * and hands it to start. start launches the browser and, if launching fails, stops the service and
 * rethrows as a WebDriverConfigurationException. Only Chrome has default paths; Firefox and
 * Internet Explorer need their property set.
 */
package lorvevik.selenium;

import java.io.File;
import java.util.function.Supplier;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.GeckoDriverService;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerDriverService;
import org.openqa.selenium.remote.service.DriverService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.exception.WebDriverConfigurationException;
import lorvevik.util.StringUtils;

/**
 * 브라우저를 띄워 {@link BrowserDriverManager}에 등록합니다. 드라이버나 브라우저를 내려받지 않습니다:
 * 드라이버 실행 파일은 시스템 속성으로 정하며, Selenium Manager가 돌지 않도록 서비스에 직접 줍니다.
 */
public class DriverBuilder {

    /** chromedriver 경로 */
    public static final String PROPERTY_CHROME_DRIVER = "webdriver.chrome.driver";

    /** Chromium(Chrome) 실행 파일 경로 */
    public static final String PROPERTY_CHROME_BINARY = "lorvevik.selenium.chrome.binary";

    /** Chromium에 줄 인자, 공백으로 구분 (예: "--no-sandbox --headless=new") */
    public static final String PROPERTY_CHROME_ARGS = "lorvevik.selenium.chrome.args";

    /** geckodriver 경로 */
    public static final String PROPERTY_GECKO_DRIVER = "webdriver.gecko.driver";

    /** IEDriverServer 경로 */
    public static final String PROPERTY_IE_DRIVER = "webdriver.ie.driver";

    /**
     * Used when webdriver.chrome.driver is not set; the file must exist and be executable, or
     * chrome() fails before starting anything.
     */
    protected static final String DEFAULT_CHROME_DRIVER = "/usr/bin/chromedriver";

    /**
     * Fallback for the Chromium binary property; chrome() checks it with canExecute only, not
     * isFile.
     */
    protected static final String DEFAULT_CHROME_BINARY = "/usr/bin/chromium";

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected final String browserName;

    protected final BrowserDriverManager manager;

    public DriverBuilder(final String browserName, final BrowserDriverManager manager) {
        this.browserName = browserName;
        this.manager = manager;
    }

    /**
     * 브라우저를 띄우고 token으로 등록합니다.
     *
     * @throws WebDriverConfigurationException
     *             브라우저를 모르거나, 드라이버가 없거나, 시작할 수 없을 때
     */
    public BrowserDriver build(final Object token) throws WebDriverConfigurationException {
        // Selenium은 ServiceLoader로 구현을 찾으므로, 이 번들의 클래스 로더가 보이게 한다.
        final Thread thread = Thread.currentThread();
        // Keep the caller's loader so the finally block can put it back even when building throws.
        final ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(DriverBuilder.class.getClassLoader());
        try {
            // The driver is registered only after the WebDriver has started; if createWebDriver
            // throws, nothing is registered and a browser already held under this token stays
            // open. A successful register quits a different browser held under the same token.
            final BrowserDriver driver = new BrowserDriver(browserName, token, createWebDriver());
            manager.register(token, driver);
            logger.debug("{} started", driver);
            return driver;
        } finally {
            thread.setContextClassLoader(old);
        }
    }

    protected WebDriver createWebDriver() throws WebDriverConfigurationException {
        // A null name becomes "" and ends at the unknown-browser exception; trimming lets " chrome
        // " match Chrome.
        final String name = browserName == null ? "" : browserName.trim();
        if ("Chrome".equalsIgnoreCase(name)) {
            return chrome();
        } else if ("Firefox".equalsIgnoreCase(name)) {
            // Firefox passes no default path, so the geckodriver property must be set or
            // driverExecutable throws.
            final GeckoDriverService service = new GeckoDriverService.Builder()
                    .usingDriverExecutable(driverExecutable(PROPERTY_GECKO_DRIVER, null, "geckodriver"))
                    .usingAnyFreePort().build();
            return start(service, () -> new FirefoxDriver(service));
        } else if ("Internet Explorer".equalsIgnoreCase(name)) {
            final InternetExplorerDriverService service = new InternetExplorerDriverService.Builder()
                    .usingDriverExecutable(driverExecutable(PROPERTY_IE_DRIVER, null, "IEDriverServer"))
                    .usingAnyFreePort().build();
            return start(service, () -> new InternetExplorerDriver(service));
        } else if ("PhantomJS".equalsIgnoreCase(name)) {
            // PhantomJS is recognised only to give its own message instead of the unknown-browser
            // one.
            throw new WebDriverConfigurationException("PhantomJS는 Selenium 4에 드라이버가 없습니다. Chrome을 쓰세요.");
        }
        throw new WebDriverConfigurationException("알 수 없는 브라우저입니다: " + browserName);
    }

    protected WebDriver chrome() throws WebDriverConfigurationException {
        final File driver = driverExecutable(PROPERTY_CHROME_DRIVER, DEFAULT_CHROME_DRIVER, "chromedriver");
        final String binary = System.getProperty(PROPERTY_CHROME_BINARY, DEFAULT_CHROME_BINARY);
        // The binary is checked here so a wrong path fails with the property name instead of a
        // driver startup error.
        if (!new File(binary).canExecute()) {
            throw new WebDriverConfigurationException(
                    "Chromium을 찾을 수 없습니다: " + binary + " (시스템 속성 " + PROPERTY_CHROME_BINARY + ")");
        }
        final ChromeOptions options = new ChromeOptions();
        options.setBinary(binary);
        // Splits on runs of whitespace, so "--no-sandbox  --headless=new" gives two arguments; one
        // argument cannot contain a space.
        final String args = System.getProperty(PROPERTY_CHROME_ARGS, "").trim();
        if (!args.isEmpty()) {
            options.addArguments(args.split("\\s+"));
        }
        logger.debug("chromedriver: {}, binary: {}, args: {}", driver, binary, args);
        final ChromeDriverService service = new ChromeDriverService.Builder().usingDriverExecutable(driver)
                .usingAnyFreePort().build();
        // The supplier defers construction so start can stop this service if the browser fails to
        // launch.
        return start(service, () -> new ChromeDriver(service, options));
    }

    /**
     * @return 시스템 속성(없으면 기본값)의 드라이버 실행 파일
     */
    protected File driverExecutable(final String property, final String defaultPath, final String driverName)
            throws WebDriverConfigurationException {
        // The default may be null, as for Firefox and Internet Explorer, so an unset property
        // yields no path.
        final String path = System.getProperty(property, defaultPath);
        if (StringUtils.isEmpty(path)) {
            throw new WebDriverConfigurationException(
                    driverName + "가 설정되지 않았습니다. 시스템 속성 " + property + "에 경로를 지정하세요.");
        }
        final File file = new File(path);
        // A directory, or a file without the execute permission, is rejected with the path and the
        // property to fix.
        if (!file.isFile() || !file.canExecute()) {
            throw new WebDriverConfigurationException(
                    driverName + "를 찾을 수 없습니다: " + path + " (시스템 속성 " + property + ")");
        }
        return file;
    }

    protected WebDriver start(final DriverService service, final Supplier<WebDriver> starter)
            throws WebDriverConfigurationException {
        try {
            // Catches runtime failures and LinkageError, such as a missing class, but no other
            // Error.
            return starter.get();
        } catch (final RuntimeException | LinkageError e) {
            logger.error("{} 브라우저를 시작할 수 없습니다.", browserName, e);
            // Stops the driver process started for this attempt so it does not keep running.
            service.stop();
            // Keeps only the first line of the message; a null message becomes "null". For example
            // "session not created\nBuild info: …" becomes "session not created".
            final String message = String.valueOf(e.getMessage()).split("\\R", 2)[0];
            throw new WebDriverConfigurationException(browserName + " 브라우저를 시작할 수 없습니다: " + message, e);
        }
    }
}
