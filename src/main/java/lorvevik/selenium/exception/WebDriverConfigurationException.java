package lorvevik.selenium.exception;

/**
 * 브라우저(WebDriver)를 준비하거나 시작할 수 없을 때 발생합니다. 메시지에 그 이유가 담깁니다.
 */
public class WebDriverConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public WebDriverConfigurationException(final String message) {
        super(message);
    }

    public WebDriverConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
