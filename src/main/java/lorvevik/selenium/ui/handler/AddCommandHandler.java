/*
 * Inserts a new, empty Command into the list that holds the editor's current selection and then
 * selects it in the viewer. The inherited getContainer picks the list: the child list of the
 * selected command's parent, or the viewer input when there is no parent or the viewer is not a
 * tree. The new command goes right after the selected one, or at the end of the list when nothing
 * is selected or the selection is not in it.
 */
package lorvevik.selenium.ui.handler;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

import lorvevik.selenium.model.Command;

public class AddCommandHandler extends CommandsViewerHandler {

	/**
	 * Command Id
	 */
	public static final String COMMAND_ID = "lorvevik.selenium.ui.command.add_command";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.trace("A user requests <<Add Command>>");
		IEditorPart editorPart = HandlerUtil.getActiveEditor(event);

		ISelectionProvider selectionProvider = editorPart.getSite()
				.getSelectionProvider();
		logger.debug("Editor: {}, Selection provider: {}", editorPart,
				selectionProvider);

		// Only a ContentViewer offers the content provider and input that getContainer needs, so
		// any other provider turns the request into a no-op.
		if (!(selectionProvider instanceof ContentViewer)) {
			return null;
		}

		ContentViewer viewer = (ContentViewer) selectionProvider;
		IStructuredSelection ss = (IStructuredSelection) selectionProvider
				.getSelection();

		List<Command> container = getContainer(viewer, ss.getFirstElement());
		logger.debug("Selection: {}, Container: {}", ss, container);
		Command commandToAdd = new Command();
		if (ss.isEmpty()) {
			// nothing selected, just append
			container.add(commandToAdd);
		}
		else {
			// insert right after the selected command
			Object selectedCommand = ss.getFirstElement();
			// indexOf compares with equals, so the first equal element fixes the position; -1
			// means the selection is not in this list.
			int index = container.indexOf(selectedCommand);
			if (index < 0) {
				container.add(commandToAdd);
			}
			else {
				// Example: in [a, b, c] with b selected, index is 1 and the new command lands at
				// 2, between b and c.
				container.add(index + 1, commandToAdd);
			}
		}
		logger.trace("Result to add: {}", container);

		// The selection is replaced by the new command, so a following Add puts its command after
		// this one.
		ISelection selection = new StructuredSelection(commandToAdd);
		logger.debug("Fire selection: {}", selection);
		viewer.setSelection(selection);
		return null;
	}
}
