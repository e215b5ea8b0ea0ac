/*
 * Deletes the selected commands from the list that holds the first selected one, then refreshes
 * the viewer. The request does nothing unless the provider is a ContentViewer with Collection
 * input and a structured selection.
 */
package lorvevik.selenium.ui.handler;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class RemoveCommandHandler extends CommandsViewerHandler {
	public static final String COMMAND_ID = "lorvevik.selenium.ui.command.remove_command";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.trace("An user requests <<Remove Command>>");
		IEditorPart editorPart = HandlerUtil.getActiveEditor(event);

		ISelectionProvider selectionProvider = editorPart.getSite()
				.getSelectionProvider();

		if (!(selectionProvider instanceof ContentViewer)) {
			return null;
		}

		ContentViewer viewer = (ContentViewer) selectionProvider;

		Object input = viewer.getInput();
		if (!(input instanceof Collection)) {
			return null;
		}

		ISelection selection = selectionProvider.getSelection();
		if (!(selection instanceof IStructuredSelection)) {
			return null;
		}
		IStructuredSelection ss = (IStructuredSelection) selection;

		// The list is found from the first selected element only.
		List<?> inputList = getContainer(viewer, ss.getFirstElement());
		// removeAll matches by equals. Selected commands that sit in another list, such as under a
		// different parent, are left in place. An empty selection removes nothing.
		inputList.removeAll(ss.toList());
		// Commands were removed from the model directly, so the viewer must refresh before it can
		// drop them from the display.
		viewer.refresh();
		return null;
	}

}
