/*
 * Eclipse message console named by the caller, created without an image.
 */
package lorvevik.selenium.ui.launching;

import org.eclipse.ui.console.MessageConsole;

public class SeleneseConsole extends MessageConsole {

	public SeleneseConsole(final String name) {
		super(name, null);
	}

}
