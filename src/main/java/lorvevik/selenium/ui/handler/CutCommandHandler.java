/*
 * Cuts the selected commands. It first checks that the editor's selection provider is a Viewer
 * whose input is a List and whose selection is structured; if any check fails it does nothing. It
 * then runs a CutCommandOperation through the workbench operation history, which records the
 * operation there. Finally it stores the same selection in the local-selection transfer so that a
 * paste can find it.
 */
package lorvevik.selenium.ui.handler;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.handlers.HandlerUtil;

import lorvevik.selenium.ui.operation.CutCommandOperation;

public class CutCommandHandler extends CommandsViewerHandler {
	/**
	 * Command Id
	 */
	public static final String COMMAND_ID = "lorvevik.selenium.ui.command.cut_command";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.trace("A user requests <<Cut Command>>");
		IEditorPart editorPart = HandlerUtil.getActiveEditor(event);

		ISelectionProvider selectionProvider = editorPart.getSite()
				.getSelectionProvider();

		if (!(selectionProvider instanceof Viewer)) {
			return null;
		}

		Viewer viewer = (Viewer) selectionProvider;

		Object input = viewer.getInput();
		// The container lookup and the operation work on List-based input, so any other input ends
		// the request here.
		if (!(input instanceof List)) {
			return null;
		}

		ISelection selection = selectionProvider.getSelection();
		if (!(selection instanceof IStructuredSelection)) {
			return null;
		}
		IStructuredSelection selectedItem = (IStructuredSelection) selection;

		IWorkbench workbench = editorPart.getSite().getWorkbenchWindow()
				.getWorkbench();
		IOperationHistory history = workbench.getOperationSupport()
				.getOperationHistory();

		// The target list comes from the first selected element alone, and the whole selection is
		// passed with it as the list of commands to cut.
		history.execute(new CutCommandOperation(viewer, getContainer((ContentViewer) viewer,
				selectedItem.getFirstElement()), selectedItem.toList()), null, null);
		// The transfer is filled after the operation has run. PasteCommandHandler clones these
		// elements, so a paste after a cut inserts copies of the removed commands.
		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		transfer.setSelection(selectedItem);

		return null;
	}
}
