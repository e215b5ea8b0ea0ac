/*
 * Moves the first selected command one level down the tree, so it becomes a child of the command
 * just before it in the same list. That list is the parent's child list when the content provider
 * reports a parent. Otherwise it is the container returned by getContainer. The viewer is
 * refreshed afterwards to show the change.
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

public class IndentCommandHandler extends CommandsViewerHandler {
	/**
	 * Command Id
	 */
	public static final String COMMAND_ID = "lorvevik.selenium.ui.command.indent_command";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.trace("An user requests <<Indent Command>>");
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

		List<Command> commands = getContainer(viewer, ss.getFirstElement());
		Command objectToMove = (Command) ss.getFirstElement();
		ITreeContentProvider contentProvider = (ITreeContentProvider) viewer
				.getContentProvider();
		Command from = (Command) contentProvider.getParent(objectToMove);

		List<Command> insertScope = null;
		// Without a parent the command sits at the root, so the container from getContainer is the
		// list to work in.
		if (from == null) {
			insertScope = commands;
		}
		else {
			insertScope = from.getCommands();
		}

		int index = insertScope.indexOf(objectToMove);
		// A command at index 0 has no earlier sibling to take it in, so nothing changes.
		if (index == 0) {
			// first command, cannot be indent.
			return null;
		}

		insertScope.remove(index);
		// Removing at index shifts only the later elements, so the earlier sibling is still at
		// index - 1. Example: with [a, b, c] and c selected, index is 2, c is removed, and b at
		// index 1 takes c.
		Command to = insertScope.get(index - 1);
		to.addCommands(objectToMove);

		// The model changed without viewer notification, so refresh redraws the tree.
		viewer.refresh();
		return null;
	}
}
