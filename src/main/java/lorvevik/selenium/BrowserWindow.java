package lorvevik.selenium;

/**
 * 브라우저의 창 하나입니다.
 *
 * @param handle
 *            WebDriver의 창 handle
 * @param url
 *            창의 현재 URL
 */
public record BrowserWindow(String handle, String url) {
}
