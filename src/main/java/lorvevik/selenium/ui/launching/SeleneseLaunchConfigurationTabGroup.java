/*
 * Supplies the tabs for the Selenese launch configuration dialog: the Selenese tab for project and
 * scripts, followed by the browser tab.
 */
package lorvevik.selenium.ui.launching;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class SeleneseLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
        logger.trace("Dialog: {}, Mode: {}", dialog, mode);
        // The launch mode is only logged; the same two tabs are created for every mode.
        setTabs(new ILaunchConfigurationTab[] { new SeleneseLaunchConfigurationSeleneseTab(),
                new SeleneseLaunchConfigurationBrowserTab() });
    }
}
