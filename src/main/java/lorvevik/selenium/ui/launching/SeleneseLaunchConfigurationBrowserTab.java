/*
 * Launch-configuration tab where the user picks a browser from radio buttons and enters a URL,
 * stored as the "browser" and "url" attributes. The widgets are bound to two observable string
 * containers, and this tab observes both. update compares their current values with the last
 * loaded or applied values to drive the dirty flag. initializeFrom fills the containers and
 * records those baseline values, and performApply writes the containers back and moves the
 * baseline.
 */
package lorvevik.selenium.ui.launching;

import static lorvevik.ui.BasicFactory.name;
import static lorvevik.ui.BasicFactory.parent;
import static lorvevik.ui.ControlFactory.bind;
import static lorvevik.ui.ControlFactory.composite;
import static lorvevik.ui.ControlFactory.create;
import static lorvevik.ui.ControlFactory.edit;
import static lorvevik.ui.ControlFactory.group;
import static lorvevik.ui.ControlFactory.radio;
import static lorvevik.ui.ControlFactory.text;
import static lorvevik.ui.LayoutFactory.fillHorizontal;
import static lorvevik.ui.LayoutFactory.gridlayout;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.ui.CreationResult;
import lorvevik.ui.util.StringContainer;
import lorvevik.util.ObjectUtils;

public class SeleneseLaunchConfigurationBrowserTab extends AbstractLaunchConfigurationTab implements ILaunchConfigurationTab,
		Observer {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Radio labels in display order; the first entry is also the browser used when a configuration
	 * has none stored.
	 */
	protected static final String[] BROWSERS = { "Chrome", "FireFox", "Internet Explorer", "PhantomJS" };

	protected final StringContainer projectName = new StringContainer();

	/**
	 * Baseline browser value from the last initializeFrom or performApply; update treats any
	 * difference from it as dirty.
	 */
	protected String oldBrowser = "";

	protected String oldUrl = "";

	protected final StringContainer browser = new StringContainer();

	protected final StringContainer url = new StringContainer();

	@Override
	public void createControl(final Composite parent) {
		logger.trace("Parent: {}", parent);
		// Observers are added before the controls are created, so a change made through the bound
		// widgets reaches update.
		browser.addObserver(this);
		url.addObserver(this);

		// Builds a grid composite holding a flat browser group, filled with radios below, and a
		// URL group with one edit bound to url; the names "composite" and "browser" are looked up
		// from the result.
		final CreationResult result = create(parent(parent), composite(name("composite"), gridlayout(), group(name("browser"), "브라우져",
				fillHorizontal(), gridlayout(),
				SWT.FLAT), group("URL", fillHorizontal(), gridlayout(), edit(fillHorizontal(), bind(url)))));

		for (final String name : BROWSERS) {
			// Every radio binds to the same browser container, with its label as text.
			create(parent(result.get("browser")), radio(fillHorizontal(), text(name), bind(browser)));
			final String browserId = name.toLowerCase().replaceAll(" ", "");
			logger.trace("{}'s id: {}", name, browserId);
		}

		Dialog.applyDialogFont(result.get("composite"));
		setControl(result.get("composite"));
	}

	@Override
	public void setDefaults(final ILaunchConfigurationWorkingCopy configuration) {
		logger.trace("Configuration: {}", configuration);
	}

	@Override
	public void initializeFrom(final ILaunchConfiguration configuration) {
		try {
			logger.trace("Configuration: {}", configuration);
			// With no stored attribute this yields "Chrome"; assigning oldBrowser in the same step
			// keeps the baseline equal to the container, so the tab starts clean.
			browser.set(oldBrowser = configuration.getAttribute("browser", BROWSERS[0]));
			url.set(oldUrl = configuration.getAttribute("url", ""));
		} catch (final CoreException e) {
			// initializeFrom cannot declare the checked CoreException, so it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
		logger.trace("Configuration: {}", configuration);
		configuration.setAttribute("browser", oldBrowser = browser.get());
		configuration.setAttribute("url", oldUrl = url.get());
	}

	@Override
	public String getName() {
		return "Browser";
	}

	@Override
	public void update(final Observable o, final Object arg) {
		boolean bDirty = false;
		if (!ObjectUtils.equal(browser.get(), oldBrowser))
			bDirty = true;

		if (!ObjectUtils.equal(url.get(), oldUrl))
			bDirty = true;

		logger.debug("Dirty: {}", bDirty);
		// The flag and the dialog refresh change only on a transition: once a first edit makes the
		// tab dirty, a second changed character leaves the flag true and skips the refresh.
		if (isDirty() != bDirty) {
			setDirty(bDirty);
			updateLaunchConfigurationDialog();
		}
	}

}
