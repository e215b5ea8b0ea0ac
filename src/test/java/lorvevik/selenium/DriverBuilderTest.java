package lorvevik.selenium;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import lorvevik.selenium.exception.WebDriverConfigurationException;

public class DriverBuilderTest {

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
        assertNull(Activator.getDefault().getDriverManager().get(token));
    }

    @Test
    public void aMissingDriverRaisesNamingTheDriver() {
        final String old = System.getProperty(DriverBuilder.PROPERTY_GECKO_DRIVER);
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
}
