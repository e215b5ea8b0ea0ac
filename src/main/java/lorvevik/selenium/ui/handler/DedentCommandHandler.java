/*
 * Moves the first selected command one level up the tree. The command leaves its parent's child
 * list and goes into the list that holds that parent, right after the parent. Both lists come from
 * getContainer, and the content provider's getParent decides whether there is a level to leave.
 */
package lorvevik.selenium.ui.handler;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

import lorvevik.selenium.model.Command;

public class DedentCommandHandler extends CommandsViewerHandler {
	/**
	 * Command Id
	 */
	public static final String COMMAND_ID = "lorvevik.selenium.ui.command.dedent_command";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.trace("An user requests <<Dedent Command>>");
		IEditorPart editorPart = HandlerUtil.getActiveEditor(event);

		ISelectionProvider selectionProvider = editorPart.getSite()
				.getSelectionProvider();
		logger.debug("Editor: {}, Selection provider: {}", editorPart,
				selectionProvider);

		if (!(selectionProvider instanceof ContentViewer)) {
			return null;
		}
		ContentViewer viewer = (ContentViewer) selectionProvider;
		StructuredSelection ss = (StructuredSelection) viewer.getSelection();
		if (ss.isEmpty()) {
			return null;
		}
		// The cast assumes a tree content provider, since getParent is needed to find the
		// enclosing command.
		ITreeContentProvider contentProvider = (ITreeContentProvider) viewer
				.getContentProvider();

		// Only the first selected element is moved; any other selected commands stay where they
		// are.
		Command objectToMove = (Command) ss.getFirstElement();
		List<Command> from = getContainer(viewer, objectToMove);
		Command parentCommand = (Command) contentProvider.getParent(objectToMove);
		if (parentCommand == null) {
			// root command, cannot be dedent.
			return null;
		}
		List<Command> to = getContainer(viewer, parentCommand);
		logger.debug("From: {}, To: {}", from, to);

		from.remove(objectToMove);
		int index = to.indexOf(parentCommand);
		// Example: root [A, B] where A has children [x, y]; dedenting x leaves A with [y], and
		// since A is at index 0, root becomes [A, x, B].
		to.add(index + 1, objectToMove);

		logger.info("{} moved from {} to {}", objectToMove, from, to);
		// The lists were changed directly, so the viewer is refreshed to show the new tree.
		viewer.refresh();
		return null;
	}
}
