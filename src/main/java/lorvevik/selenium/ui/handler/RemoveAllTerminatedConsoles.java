/*
 * Closes every console in the Eclipse console manager that is a LorveVikMessageConsole and reports
 * itself as terminated. Other console types and running consoles stay open. All matches are
 * collected first and then removed in one call.
 */
package lorvevik.selenium.ui.handler;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.ui.console.LorveVikMessageConsole;

public class RemoveAllTerminatedConsoles extends AbstractHandler {
	protected final Logger	logger	= LoggerFactory.getLogger(getClass());

	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.trace("Remove all terminated consoles");

		IConsoleManager manager = ConsolePlugin.getDefault()
				.getConsoleManager();
		IConsole[] consoles = manager.getConsoles();
		ArrayList<IConsole> terminated = new ArrayList<IConsole>();
		for (IConsole console : consoles) {
			// The instanceof test comes before the cast, so consoles of other types are skipped
			// rather than failing the cast.
			if (console instanceof LorveVikMessageConsole && ((LorveVikMessageConsole) console).isTerminated()) {
				terminated.add(console);
			}
		}
		logger.trace("Console to close: {}", terminated);
		// toArray with a presized array yields the IConsole[] that removeConsoles needs; when no
		// console matches, an empty array is passed.
		manager.removeConsoles(terminated.toArray(new IConsole[terminated.size()]));

		return null;
	}
}
