/*
 * Provides a drop-down action whose menu lists each supported browser; choosing one opens that
 * browser for this action's driver token by running the open_browser command with the browser name
 * and the token as parameters. If a driver already exists for the token, the user is asked first,
 * and the old driver is closed before the command runs. The action serves as its own menu creator
 * and as the listener for every menu item.
 */
package lorvevik.selenium.ui.action;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.services.IServiceLocator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.Activator;
import lorvevik.selenium.BrowserDriver;
import lorvevik.selenium.BrowserDriverManager;
import lorvevik.selenium.ui.Browser;
import lorvevik.ui.util.SWTUtils;

public class OpenBrowserForEditorAction extends Action implements
		IMenuCreator, SelectionListener {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected final String driverToken;

	protected Menu menu;

	/**
	 * The token keys this action's driver in the shared driver manager, and every command this
	 * action runs carries it.
	 */
	public OpenBrowserForEditorAction(String token) {
		super("Open browser", Action.AS_DROP_DOWN_MENU);
		this.driverToken = token;
		setMenuCreator(this);
	}

	protected Object getService(Class<?> clazz) {
		return getSite().getService(clazz);
	}

	/**
	 * Services come from the active workbench window at the time of each call.
	 */
	protected IServiceLocator getSite() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	@Override
	public void dispose() {
		if (menu != null)
			menu.dispose();
	}

	@Override
	public Menu getMenu(Control parent) {
		// Disposes the menu from the previous call before building a new one, so only one menu is
		// alive at a time.
		dispose();
		menu = new Menu(parent);
		for (Browser browser : Browser.getSupportedBrowsers()) {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			// The browser name is stored as item data and later becomes the browser command
			// parameter.
			item.setData(browser.getName());
			item.setText(browser.getName());
			item.setImage(browser.getImage());
			item.addSelectionListener(this);
		}
		return menu;
	}

	@Override
	public Menu getMenu(Menu parent) {
		// Returning null means no cascading submenu is offered when the action sits inside another
		// menu.
		return null;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		BrowserDriverManager webDriverManager = Activator.getDefault()
				.getDriverManager();
		BrowserDriver oldDriver = webDriverManager.get(driverToken);
		// Declining the question leaves the existing browser open and runs nothing.
		if (oldDriver != null) {
			if (!MessageDialog.openQuestion(SWTUtils.activeShell(), "질문",
					"이미 브라우져가 있습니다. 다시 실행하시겠습니까?")) {
				return;
			}
			webDriverManager.close(oldDriver);
		}
		try {
			String browserType = (String) e.widget.getData();
			logger.debug("{} selected", browserType);
			IHandlerService handlerService = (IHandlerService) getService(IHandlerService.class);
			ICommandService commandService = (ICommandService) getService(ICommandService.class);
			Command command = commandService
					.getCommand("lorvevik.selenium.command.open_browser");
			IParameter browserTypeParameter = command
					.getParameter("lorvevik.selenium.parameter.browser");
			Parameterization browserParameterization = new Parameterization(
					browserTypeParameter, browserType);
			IParameter tokenParameter = command
					.getParameter("lorvevik.selenium.parameter.driver.token");
			Parameterization tokenParameterization = new Parameterization(
					tokenParameter, driverToken);
			Parameterization[] parameterizations = new Parameterization[] {
					browserParameterization, tokenParameterization };
			ParameterizedCommand parameterizedCommand = new ParameterizedCommand(
					command, parameterizations);
			handlerService.executeCommand(parameterizedCommand,
					null);
			logger.debug("Token: {}", driverToken);
		} catch (NotDefinedException ex) {
			throw new IllegalStateException(ex);
		} catch (ExecutionException ex) {
			throw new IllegalStateException(ex);
		} catch (NotEnabledException ex) {
			throw new IllegalStateException(ex);
		} catch (NotHandledException ex) {
			throw new IllegalStateException(ex);
		}
	}

}
