/*
 * Wizard for creating a selenese file. init builds its single file page from the current selection
 * and keeps the workbench. performFinish asks that page to create the file and then opens it in an
 * editor on the active workbench page, so init must run before finish.
 */
package lorvevik.selenium.ui.wizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewSeleneseWizard extends Wizard implements INewWizard {

	final protected Logger logger = LoggerFactory.getLogger(this.getClass());

	protected IWorkbench workbench;
	protected IStructuredSelection selection;
	protected NewSeleneseFileWizardPage newSeleneseFileWizardPage;
  	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		logger.trace("Initialize {} with {}", this, selection);
		this.workbench = workbench;
		this.selection = selection;
		
		// The selection is handed to the page so it can offer a starting container for the new
		// file.
		newSeleneseFileWizardPage = new NewSeleneseFileWizardPage(selection);
		addPage(newSeleneseFileWizardPage);
	}

	@Override
	public boolean performFinish() {
		logger.trace("Perform finish...");
        try {
            IFile createdFile = newSeleneseFileWizardPage.createNewFile();
            // File creation failed or was cancelled: nothing to open
            if (createdFile == null) return false;
            IDE.openEditor(workbench
              .getActiveWorkbenchWindow().getActivePage(), createdFile, true);
            return true;
        } catch (PartInitException e) {
        	logger.error("스크립트 파일을 열던 중 예외가 발생하였습니다.", e);
            MessageDialog.openError(getShell(), "에러", e.getMessage());
            return false;
        }		
	}

}
