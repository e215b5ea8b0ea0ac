/*
 * Pastes the commands last stored in the local-selection transfer by the copy or cut handlers.
 * Each stored command is copied into a new Command instance, so the list receives new objects
 * rather than the sources. The clones go right after the selected command in that command's list,
 * or at the end when there is no usable selection. The viewer is then refreshed.
 */
package lorvevik.selenium.ui.handler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

import lorvevik.selenium.model.Command;

public class PasteCommandHandler extends CommandsViewerHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.trace("An user requests <<Paste Command>>");

		IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
		ISelectionProvider selectionProvider = editorPart.getSite()
				.getSelectionProvider();

		// the selected treeItem
		IStructuredSelection targetSelection = (IStructuredSelection) selectionProvider
				.getSelection();
		// The first selected element is the insertion anchor; it is null when nothing is selected.
		Object targetCommand = targetSelection.getFirstElement();

		if (!(selectionProvider instanceof ContentViewer)) {
			return null;
		}
		ContentViewer viewer = (ContentViewer) selectionProvider;

		Object input = viewer.getInput();
		if (!(input instanceof List)) {
			return null;
		}

		// getContainer resolves the target list from the anchor, so a paste under a nested command
		// fills that command's child list.
		List<Command> inputList = getContainer(viewer, targetCommand);
		// commands previously copied or cut
		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		IStructuredSelection sourceSelection = (IStructuredSelection) transfer
				.getSelection();
		// If nothing has been copied or cut yet, the transfer holds no selection and the paste
		// does nothing.
		if (sourceSelection == null) {
			return null;
		}
		List<Command> sourceList = sourceSelection.toList();

		List<Command> listToPaste = new ArrayList<Command>();
		// Command.copy fills each new instance from its source, so pasting the same selection
		// twice adds two separate sets of objects.
		for (Command command : sourceList) {
			Command clone = new Command();
			Command.copy(command, clone);
			listToPaste.add(clone);
		}
		logger.debug("List to paste: {}", listToPaste);
		int index = inputList.indexOf(targetCommand);
		logger.debug("Insert {} to {} at {} index", listToPaste, inputList,
				index);
		// An index of -1 (no selection, or the anchor is not in this list) appends all clones at
		// the end.
		if (index < 0) {
			inputList.addAll(listToPaste);
		}
		else {
			// Example: with b selected in [a, b, c] and clones x and y, addAll(2, ...) gives [a,
			// b, x, y, c].
			inputList.addAll(index + 1, listToPaste);
		}
		viewer.refresh();
		return null;
	}
}
