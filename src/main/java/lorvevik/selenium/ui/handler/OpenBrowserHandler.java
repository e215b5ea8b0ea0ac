/*
 * Reads a browser name and an editor's driver token from the command parameters and asks the
 * activator's driver builder for that browser to build a driver keyed by the token. A
 * configuration failure is shown to the user in an error dialog instead of propagating out of the
 * handler.
 */
package lorvevik.selenium.ui.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.Activator;
import lorvevik.selenium.exception.WebDriverConfigurationException;
import lorvevik.ui.util.SWTUtils;

/**
 * 에디터의 토큰으로 브라우져를 띄웁니다. OpenBrowserForEditorAction이 실행합니다.
 */
public class OpenBrowserHandler extends AbstractHandler {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final String browser = event.getParameter("lorvevik.selenium.parameter.browser");
        final String token = event.getParameter("lorvevik.selenium.parameter.driver.token");
        logger.debug("Browser: {}, Token: {}", browser, token);
        try {
            Activator.getDefault().getDriverBuilder(browser).build(token);
        } catch (final WebDriverConfigurationException e) {
            MessageDialog.openError(SWTUtils.activeShell(), "에러", e.getMessage());
        }
        // Null is returned whether or not the build succeeded, so callers learn of failure only
        // through the dialog.
        return null;
    }
}
