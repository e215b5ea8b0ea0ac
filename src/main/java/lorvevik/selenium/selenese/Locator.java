/*
 * Parses a "type=value" locator string into a Selenium By. It splits on the first '=' and
 * dispatches on the trimmed type among the five names in TYPES, and it rejects malformed input
 * with IllegalArgumentException.
 */
package lorvevik.selenium.selenese;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.openqa.selenium.By;

/**
 * 요소 locator(<code>type=value</code>)입니다.
 */
public class Locator {

    protected static final List<String> TYPES = Collections
            .unmodifiableList(Arrays.asList("id", "name", "css", "xpath", "link"));

    /**
     * @return locator 종류: id, name, css, xpath, link
     */
    public static List<String> getAllTypes() {
        return TYPES;
    }

    /**
     * @param locator
     *            <code>type=value</code>
     * @return Selenium의 By
     * @throws IllegalArgumentException
     *             형식이 틀렸을 때
     */
    public static By toBy(final String locator) {
        // Only the first '=' splits, so "xpath=//a[@href='x=1']" gives type "xpath" and value
        // "//a[@href='x=1']". A null locator is treated like one with no '=' at all.
        final int index = locator == null ? -1 : locator.indexOf('=');
        if (index < 0) {
            throw new IllegalArgumentException("locator는 type=value 형식이어야 합니다: " + locator);
        }
        final String type = locator.substring(0, index).trim();
        // The value is not trimmed, so "id= foo" looks for " foo" with its leading space, and
        // "id=" is rejected below as empty.
        final String value = locator.substring(index + 1);
        if (value.isEmpty()) {
            throw new IllegalArgumentException("locator의 값이 비었습니다: " + locator);
        }
        switch (type) {
        case "id":
            return By.id(value);
        case "name":
            return By.name(value);
        case "css":
            return By.cssSelector(value);
        case "xpath":
            return By.xpath(value);
        case "link":
            return By.linkText(value);
        default:
            throw new IllegalArgumentException("알 수 없는 locator 종류입니다: " + type + " (" + TYPES + ")");
        }
    }
}
