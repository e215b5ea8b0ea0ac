/*
 * Builds the JFace actions behind the imported-Selenese list, an ordered list of project-relative
 * script paths that a viewer shows and uses as its input. Add, remove, up and down all edit that
 * input list in place and then refresh the viewer, so the input must be a mutable List of String.
 * Execute runs the selected script against the browser driver tied to the editor page's token.
 */
package lorvevik.selenium.ui.action;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.Activator;
import lorvevik.selenium.BrowserDriver;
import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.selenese.AbstractSeleneseProvider;
import lorvevik.selenium.selenese.CommandContext;
import lorvevik.selenium.ui.dialog.ImportedSeleneseWarningDialog;
import lorvevik.selenium.ui.page.SeleneseFormEditorPage;
import lorvevik.selenium.ui.viewer.ImportedSeleneseViewer;
import lorvevik.selenium.util.SeleneseRunnerUtils;
import lorvevik.ui.util.SWTUtils;

public class ImportedSeleneseCommandActionFactory {

	protected static final Logger logger = LoggerFactory.getLogger(ImportedSeleneseCommandActionFactory.class);

	/**
	 * Lets the user pick files from the edited file's project; picks already in the list or equal
	 * to the edited file are set aside and shown in a warning dialog, where cancel aborts the
	 * whole add. Accepted paths go right after the first selected list item, or at the end when
	 * nothing is selected.
	 */
	public static Action addImportedSeleneseAction(final ImportedSeleneseViewer viewer, final IEditorPart editor) {
		return new Action() {
			public void run() {
				StructuredSelection ss = (StructuredSelection) viewer.getSelection();
				List<String> importedSelenese = (List<String>) viewer.getInput();
				IEditorInput editorInput = editor.getEditorInput();
				logger.debug("Editor input: {}", editorInput);
				IFile file = editorInput.getAdapter(IFile.class);
				String editorFilePath = file.getProjectRelativePath().toString();
				IProject project = file.getProject();
				logger.debug("Project: {}", project);
				FilteredResourcesSelectionDialog resourceDialog = new FilteredResourcesSelectionDialog(
						SWTUtils.activeShell(), true, project, IResource.FILE | IResource.FOLDER | IResource.PROJECT);
				resourceDialog.setTitle("스크립트 선택");
				resourceDialog.setMessage("스크립트를 선택하세요.");
				resourceDialog.setInitialPattern("*.selenese");
				if (resourceDialog.open() != Window.OK) {
					return;
				}
				List<Object> selectedScripts = Arrays.asList(resourceDialog.getResult());
				logger.debug("User select {}", selectedScripts);
				int index = ss.isEmpty() ? -1 : importedSelenese.indexOf(ss.getFirstElement());
				HashSet<String> old = new HashSet<String>(importedSelenese);
				final ArrayList<String> ignored = new ArrayList<String>();
				final ArrayList<String> importedSeleneseToAdd = new ArrayList<String>();
				boolean selfContains = false;
				for (Object obj : selectedScripts) {
					IResource resource = (IResource) obj;
					String path = resource.getProjectRelativePath().toString();
					if (old.contains(path)) {
						ignored.add(path);
						continue;
					}
					if (editorFilePath.equals(path)) {
						ignored.add(path);
						selfContains = true;
						continue;
					}
					importedSeleneseToAdd.add(path);
				}
				if (!ignored.isEmpty()) {
					ArrayList<String> messages = new ArrayList<String>();
					// Picking only the edited file gives just the self-reference message; picking
					// it plus any other skipped path adds the duplicate message too.
					if (selfContains) {
						messages.add("자기 자신을 선행 시나리오로 지정하려 하였습니다.");
						if (1 < ignored.size()) {
							messages.add("선택한 선행 시나리오가 중복되었습니다.");
						}
					} else {
						messages.add("선택한 선행 시나리오가 중복되었습니다.");
					}
					ImportedSeleneseWarningDialog warningDialog = new ImportedSeleneseWarningDialog(
							SWTUtils.activeShell(),
							messages);
					warningDialog.setImportedSelenese(ignored);
					if (Window.CANCEL == warningDialog.open()) {
						return;
					}
				}
				// A second pass over the picks keeps dialog order and skips everything set aside
				// above.
				for (Object obj : selectedScripts) {
					IResource resource = (IResource) obj;
					String path = resource.getProjectRelativePath().toString();
					if (ignored.contains(path)) {
						continue;
					}
					logger.trace("Path: {}", path);
					if (index < 0) {
						importedSelenese.add(path);
						continue;
					}
					// Index is bumped before each insert, e.g. [a, b, c] with a selected gives
					// index 0, and adding x then y makes [a, x, b, c] then [a, x, y, b, c].
					index++;
					importedSelenese.add(index, path);
				}
				viewer.refresh();
			}
		};
	}

	/**
	 * Removes every occurrence of each selected path; an empty selection does nothing.
	 */
	public static Action removeImportedSeleneseAction(final ImportedSeleneseViewer viewer) {
		return new Action() {
			public void run() {
				StructuredSelection ss = (StructuredSelection) viewer.getSelection();
				if (ss.isEmpty()) {
					return;
				}
				List<String> importedSelenese = (List<String>) viewer.getInput();
				importedSelenese.removeAll(ss.toList());
				logger.trace("Result to remove: {}", importedSelenese);
				viewer.refresh();
			}
		};
	}

	/**
	 * Moves the selection as a block to start one slot above the first selected item's index, e.g.
	 * [a, b, c, d] with c and d selected gives index 2, removal leaves [a, b], and inserting at 1
	 * yields [a, c, d, b]. Nothing moves when the first selected item is at index 0.
	 */
	public static Action upImportedSeleneseAction(final ImportedSeleneseViewer viewer) {
		return new Action() {
			public void run() {
				StructuredSelection ss = (StructuredSelection) viewer.getSelection();
				if (ss.isEmpty()) {
					return;
				}
				List<String> importedSelenese = (List<String>) viewer.getInput();
				String strValueFromSS = (String) ss.getFirstElement();
				int indexOfSelection = importedSelenese.indexOf(strValueFromSS);
				if (indexOfSelection != 0) { // Not already at the top of the list
					importedSelenese.removeAll(ss.toList());
					importedSelenese.addAll(indexOfSelection - 1, ss.toList());
				}
				logger.trace("Result to up: {}", importedSelenese);
				viewer.refresh();
			}
		};
	}

	public static Action downImportedSeleneseAction(final ImportedSeleneseViewer viewer) {
		return new Action() {
			public void run() {
				StructuredSelection ss = (StructuredSelection) viewer.getSelection();
				if (ss.isEmpty()) {
					return;
				}
				List<String> importedSelenese = (List<String>) viewer.getInput();
				String strValueFromSS = (String) ss.getFirstElement();
				int indexOfSelection = importedSelenese.indexOf(strValueFromSS);
				// Moves only when the last selected item is not already last; the block is
				// reinserted at one past the first selected item's old index, e.g. [a, b, c, d]
				// with b selected becomes [a, c, d] and then [a, c, b, d].
				if (importedSelenese.indexOf(ss.toList().get(ss.size() - 1)) != importedSelenese.size() - 1) {
					importedSelenese.removeAll(ss.toList());
					importedSelenese.addAll(indexOfSelection + 1, ss.toList());
				}
				logger.trace("Result to down: {}", importedSelenese);
				viewer.refresh();
			}
		};
	}

	/**
	 * Runs the first selected script with the browser driver registered under the editor page's
	 * token; with no open browser it shows an information dialog and stops.
	 */
	public static Action executeImportedSeleneseAction(final ImportedSeleneseViewer viewer, final IEditorPart editor) {
		return new Action() {
			public void run() {
				IStructuredSelection ss = (IStructuredSelection) viewer.getSelection();
				if (ss.isEmpty()) {
					return;
				}
				String path = (String) ss.getFirstElement();				
				IEditorInput editorInput = editor.getEditorInput();
				Selenese seleneseOnEdit = editor.getAdapter(Selenese.class);
				logger.debug("Editor input: {}", editorInput);
				IFile file = editorInput.getAdapter(IFile.class);
				final IProject project = file.getProject();
				logger.debug("Project: {}", project);
				SeleneseFormEditorPage page = editor.getAdapter(SeleneseFormEditorPage.class);
				String driverToken = page.getDriverToken();	
				BrowserDriver driver = Activator.getDefault().getDriverManager().get(driverToken);
				if (driver == null) {
					MessageDialog.openInformation(SWTUtils.activeShell(), 
							"정보", "브라우져가 띄워져있지 않습니다. 테스트를 위한 브라우져를 실행시키세요.");
					return;
				}
				SeleneseRunnerUtils runner = new SeleneseRunnerUtils();
				CommandContext context = new CommandContext();
				context.setDriver(driver);
				// The target comes from the Selenese model the editor adapts to, not from the
				// script being run.
				context.setTarget(seleneseOnEdit.getTarget());			
				context.setSeleneseProvider(new AbstractSeleneseProvider(){
					@Override
					protected InputStream open(String path) throws IOException {
						IFile fileToExecute = project.getFile(new Path(path));
				    	try {
							return fileToExecute.getContents();
						} catch (CoreException e) {
							throw new IOException(e);
						}
					}					
				});	
				runner.setSelenese(path);
				// Any failure from the run is printed and reported in an error dialog instead of
				// leaving the action.
				try {
					runner.run(context, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					MessageDialog.openError(SWTUtils.activeShell(), "에러", e.getMessage());
				}
			}
		};
	}
}
