/*
 * Checks three behaviours of the driver layer. Building a driver through the Activator's
 * DriverBuilder with an unknown browser name throws WebDriverConfigurationException, and so does
 * building one with no gecko driver path set. BrowserDriver.windows also has to get back to the
 * starting window when a listed window fails on switch. buildFails is the shared helper: it
 * expects the build to throw and returns the message for the test to inspect. The window test
 * needs no browser: JDK dynamic proxies stand in for WebDriver and TargetLocator and record every
 * switchTo target.
 */
package lorvevik.selenium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriver.TargetLocator;

import lorvevik.selenium.exception.WebDriverConfigurationException;

public class DriverBuilderTest {

    /**
     * Returns the message of the expected WebDriverConfigurationException. If build returns
     * normally, fail throws AssertionError, so the return null after it is never reached.
     */
    static String buildFails(final String browserName, final Object token) {
        try {
            Activator.getDefault().getDriverBuilder(browserName).build(token);
            fail(browserName);
            return null;
        } catch (final WebDriverConfigurationException e) {
            return e.getMessage();
        }
    }

    @Test
    public void anUnknownBrowserRaisesAndRegistersNothing() {
        final Object token = new Object();
        final String message = buildFails("Opera", token);
        assertTrue(message, message.contains("Opera"));
        // The token is the key in the driver manager, so a failed build must leave no entry under
        // it and get must return null.
        assertNull(Activator.getDefault().getDriverManager().get(token));
    }

    @Test
    public void aMissingDriverRaisesNamingTheDriver() {
        final String old = System.getProperty(DriverBuilder.PROPERTY_GECKO_DRIVER);
        // The property is cleared only for this test and restored in finally, so later tests in
        // the same JVM see the original value; when there was none, it stays cleared.
        System.clearProperty(DriverBuilder.PROPERTY_GECKO_DRIVER);
        try {
            final String message = buildFails("FireFox", new Object());
            assertTrue(message, message.contains("geckodriver") && message.contains(DriverBuilder.PROPERTY_GECKO_DRIVER));
        } finally {
            if (old != null) {
                System.setProperty(DriverBuilder.PROPERTY_GECKO_DRIVER, old);
            }
        }
    }

    @Test
    public void readingTheWindowsSwitchesBackWhenAWindowClosesMeanwhile() {
        final List<Object> switched = new ArrayList<Object>();
        final TargetLocator locator = (TargetLocator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { TargetLocator.class }, (proxy, method, args) -> {
                    switched.add(args[0]);
                    // Throwing here makes the handle "closed" act like a window that went away
                    // between getWindowHandles listing it and the switch to it.
                    if ("closed".equals(args[0])) {
                        throw new NoSuchWindowException("closed");
                    }
                    return null;
                });
        final WebDriver webDriver = (WebDriver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { WebDriver.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getWindowHandle":
                        return "main";
                    case "getWindowHandles":
                        return new LinkedHashSet<String>(Arrays.asList("main", "closed"));
                    case "switchTo":
                        return locator;
                    default:
                        return "about:blank";
                    }
                });
        new BrowserDriver("Chrome", new Object(), webDriver).windows();
        // Expected trace: switch to main, then to closed, which throws, then to main again. The
        // exception must neither escape windows nor keep it from returning to the window it
        // started on.
        assertEquals(Arrays.asList("main", "closed", "main"), switched);
    }
}
