/*
 * Swaps the first selected command with the command before it in the same list, then refreshes the
 * viewer. The list comes from getContainer, so a nested command moves only among its siblings.
 */
package lorvevik.selenium.ui.handler;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

import lorvevik.selenium.model.Command;

public class MoveUpCommandHandler extends CommandsViewerHandler {
	/**
	 * Command Id
	 */
	public static final String COMMAND_ID = "lorvevik.selenium.ui.command.moveup_command";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.trace("An user requests <<Move Up Command>>");
		IEditorPart editorPart = HandlerUtil.getActiveEditor(event);

		ISelectionProvider selectionProvider = editorPart.getSite()
				.getSelectionProvider();
		logger.debug("Editor: {}, Selection provider: {}", editorPart,
				selectionProvider);

		if (!(selectionProvider instanceof ContentViewer)) {
			return null;
		}

		ContentViewer viewer = (ContentViewer) selectionProvider;
		IStructuredSelection ss = (IStructuredSelection) selectionProvider
				.getSelection();

		// Only the first selected element is moved, inside whichever list holds it.
		List<Command> container = getContainer(viewer, ss.getFirstElement());
		int to = container.indexOf(ss.getFirstElement());
		logger.debug("Target index: {}", to);
		// A value of -1 (not found) and a value of 0 (already first) both end the request here.
		if (to < 1) {
			// no command selected or command is the first element
			return null;
		}
		int from = to - 1;

		// Removing the earlier command shifts the selection down to index from, and inserting the
		// removed command at to places it after the selection. Example: [a, b, c] with c at 2
		// gives remove(1) = b, leaving [a, c], then add(2, b), giving [a, c, b].
		container.add(to, container.remove(from));
		logger.info("Move {}th command to {} index", from, to);

		viewer.refresh();
		return null;
	}
}
