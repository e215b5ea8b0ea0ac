package lorvevik.selenium.selenese;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;

/**
 * 창 선택자(<code>type=value</code>)입니다.
 */
public class WindowSelector {

    protected static final List<String> TYPES = Collections
            .unmodifiableList(Arrays.asList("url", "title", "name", "handle"));

    /**
     * @return 선택자 종류: url, title, name, handle
     */
    public static List<String> getAllTypes() {
        return TYPES;
    }

    /**
     * 선택자에 맞는 창으로 전환합니다. url은 URL에 값이 들어있는 창, title은 제목, name은 window.name,
     * handle은 WebDriver의 창 handle이 같은 창입니다.
     *
     * @return 창을 찾았으면 true, 못 찾으면 원래 창에 머물고 false
     * @throws IllegalArgumentException
     *             형식이 틀렸을 때
     */
    public static boolean select(final WebDriver driver, final String selector) {
        final int index = selector == null ? -1 : selector.indexOf('=');
        if (index < 0) {
            throw new IllegalArgumentException("창 선택자는 type=value 형식이어야 합니다: " + selector);
        }
        final String type = selector.substring(0, index).trim();
        final String value = selector.substring(index + 1);
        if (!TYPES.contains(type)) {
            throw new IllegalArgumentException("알 수 없는 창 선택자 종류입니다: " + type + " (" + TYPES + ")");
        }
        if ("handle".equals(type)) {
            try {
                driver.switchTo().window(value);
                return true;
            } catch (final NoSuchWindowException e) {
                return false;
            }
        }

        String original = null;
        try {
            original = driver.getWindowHandle();
        } catch (final NoSuchWindowException e) {
            // 현재 창이 닫혔으면 돌아갈 곳이 없다.
        }
        for (final String handle : driver.getWindowHandles()) {
            driver.switchTo().window(handle);
            if (matches(driver, type, value)) {
                return true;
            }
        }
        if (original != null) {
            driver.switchTo().window(original);
        }
        return false;
    }

    protected static boolean matches(final WebDriver driver, final String type, final String value) {
        switch (type) {
        case "url":
            return driver.getCurrentUrl().contains(value);
        case "title":
            return value.equals(driver.getTitle());
        default:
            return value.equals(((JavascriptExecutor) driver).executeScript("return window.name;"));
        }
    }
}
