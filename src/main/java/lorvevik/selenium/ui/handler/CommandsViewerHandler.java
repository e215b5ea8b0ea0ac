package lorvevik.selenium.ui.handler;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.model.Command;

/**
 * Base class for the handlers that edit the command list shown in the active editor's viewer. It
 * shares a logger and the lookup of the list that holds a given command.
 */
public abstract class CommandsViewerHandler extends AbstractHandler {
	protected final Logger	logger	= LoggerFactory.getLogger(getClass());

	/**
	 * From the selected object in commands viewer, determine if it is a child
	 * of root or a child of a command
	 * 
	 * @param viewer
	 *            the commands viewer
	 * @param child
	 *            the selected object
	 * @return the list containing the object
	 */
	public List<Command> getContainer(ContentViewer viewer, Object child) {
		logger.trace("Viewer: {}, Object: {}", viewer, child);

		// With a tree provider, the parent command's child list holds the object. With no parent,
		// or with a non-tree provider, the viewer input is used. Callers edit the returned list in
		// place.
		IContentProvider provider = viewer.getContentProvider();
		if (provider instanceof ITreeContentProvider) {
			ITreeContentProvider treeProvider = (ITreeContentProvider) provider;
			Command command = (Command) treeProvider.getParent(child);
			logger.debug("Command: {}", command);
			if (command != null) {
				return command.getCommands();
			}
			else {
				// container is a root level collection
				return (List<Command>) viewer.getInput();
			}
		}
		// viewer is not a tree viewer
		return (List<Command>) viewer.getInput();
	}
}
