/*
 * Copies the editor's current structured selection for a later paste. The selection is stored in
 * the JFace local-selection transfer and also placed on the SWT clipboard. PasteCommandHandler
 * reads the selection back from the transfer, not from the clipboard, and clones each element.
 */
package lorvevik.selenium.ui.handler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

import lorvevik.ui.util.SWTUtils;

public class CopyCommandHandler extends CommandsViewerHandler {
	/**
	 * Command Id
	 */
	public static final String COMMAND_ID = "lorvevik.selenium.ui.command.copy_command";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.trace("A user requests <<Copy Command>>");
		IEditorPart editorPart = HandlerUtil.getActiveEditor(event);

		ISelectionProvider selectionProvider = editorPart.getSite()
				.getSelectionProvider();

		IStructuredSelection ss = (IStructuredSelection) selectionProvider
				.getSelection();

		// A fresh Clipboard is made on the display for this one call and disposed once setContents
		// returns.
		Clipboard clipboard = new Clipboard(SWTUtils.display());

		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		transfer.setSelection(ss);
		Transfer[] transfers = new Transfer[] { transfer, };
		// setContents takes parallel arrays, with objects[i] as the data for transfers[i]; here
		// the one entry is the selection's elements as an array.
		Object[] objects = new Object[] { ss.toArray() };
		clipboard.setContents(objects, transfers);
		clipboard.dispose();

		return null;
	}
}
