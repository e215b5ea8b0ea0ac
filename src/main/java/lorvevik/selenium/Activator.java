package lorvevik.selenium;

/**
 * Selenese 코어의 싱글턴입니다 (OSGi activator가 아닙니다; 번들의 activator는
 * lorvevik.selenium.ui.Activator). 브라우저 관리자와 브라우저 빌더를 줍니다.
 */
public class Activator {

    private static Activator instance;

    protected final BrowserDriverManager driverManager = new BrowserDriverManager();

    private Activator() {
    }

    /**
     * @return 공유 인스턴스, 처음 부를 때 만듭니다.
     */
    public static synchronized Activator getDefault() {
        if (instance == null) {
            instance = new Activator();
        }
        return instance;
    }

    public BrowserDriverManager getDriverManager() {
        return driverManager;
    }

    /**
     * @param browserName
     *            UI의 브라우저 이름: Chrome, Firefox (FireFox), Internet Explorer, PhantomJS
     * @return 그 브라우저를 띄우는 빌더 (모르는 이름이면 build가 WebDriverConfigurationException을 던짐)
     */
    public DriverBuilder getDriverBuilder(final String browserName) {
        return new DriverBuilder(browserName, driverManager);
    }
}
