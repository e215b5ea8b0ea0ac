/*
 * Builds the JFace actions behind a list editor of prerequisite scenarios: adding, removing,
 * moving up, moving down and running entries. Each action reads the viewer's current selection and
 * treats the viewer's input as a mutable List of project-relative script paths. It edits that list
 * in place and then refreshes the viewer so the table shows the change. Adding and running also
 * need the editor part to find the edited file and its project, and running also looks up the
 * browser driver chosen on the editor's form page.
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
import lorvevik.selenium.ui.dialog.PrerequisitesWarningDialog;
import lorvevik.selenium.ui.page.SeleneseFormEditorPage;
import lorvevik.selenium.ui.viewer.ImportedSeleneseViewer;
import lorvevik.selenium.util.SeleneseRunnerUtils;
import lorvevik.ui.util.SWTUtils;

public class CommandActionFactory {

    protected static final Logger logger = LoggerFactory.getLogger(CommandActionFactory.class);

    /**
     * The returned action asks for one or more resources in the edited file's project and inserts
     * their project-relative paths into the viewer's list. It skips paths that are already listed
     * and the edited file itself, and warns about those skipped.
     */
    public static Action addPrerequisiteAction(final ImportedSeleneseViewer viewer, final IEditorPart editor) {
        return new Action() {
            @SuppressWarnings("restriction")
            public void run() {
                StructuredSelection ss = (StructuredSelection) viewer.getSelection();
                final List<String> prerequisites = (List<String>) viewer.getInput();
                IEditorInput editorInput = editor.getEditorInput();
                logger.debug("Editor input: {}", editorInput);
                IFile file = editorInput.getAdapter(IFile.class);
                String editorFilePath = file.getProjectRelativePath().toString();
                IProject project = file.getProject();
                logger.debug("Project: {}", project);
                FilteredResourcesSelectionDialog resourceDialog = new FilteredResourcesSelectionDialog(SWTUtils
                        .activeShell(), true, project, IResource.FILE | IResource.FOLDER | IResource.PROJECT);
                resourceDialog.setTitle("스크립트 선택");
                resourceDialog.setMessage("스크립트를 선택하세요.");
                resourceDialog.setInitialPattern("*.selenese");
                // Cancelling the resource dialog leaves the list untouched.
                if (Window.OK != resourceDialog.open()) return;
                List<Object> selectedScripts = Arrays.asList(resourceDialog.getResult());
                logger.debug("User select {}", selectedScripts);
                // The insertion point is -1 for append, which also happens when the first selected
                // element is not found in the list. Otherwise new paths go right after the first
                // selected entry: with [a,b,c] and b selected, index is 1, so adding x then y
                // gives [a,b,x,c] then [a,b,x,y,c], keeping the dialog's order.
                int index = ss.isEmpty() ? -1 : prerequisites.indexOf(ss.getFirstElement());
                // Snapshot of the current paths, taken before the list changes, for the duplicate
                // check.
                HashSet<String> old = new HashSet<String>(prerequisites);
                ArrayList<String> ignored = new ArrayList<String>();
                ArrayList<String> prerequisitesToAdd = new ArrayList<String>();
                // Set when the edited file itself was picked, which changes the warning text.
                boolean selfContains = false;
                for (Object obj : selectedScripts) {
                    IResource resource = (IResource) obj;
                    String path = resource.getProjectRelativePath().toString();
                    /* 이미 선수시나리오로 등록된 경우 */
                    if (old.contains(path)) {
                        ignored.add(path);
                    }
                    /* 자기 자신을 선수시나리오로 지정하는 경우 */
                    else if (editorFilePath.equals(path)) {
                        ignored.add(path);
                        selfContains = true;
                    }
                    /* 정상적인 경우 */
                    else {
                        prerequisitesToAdd.add(path);
                    }
                }
                // Any skipped path brings up the warning. In the self-reference case the duplicate
                // message is added only when more than one path was skipped, because a single
                // skipped path there can only be the edited file.
                if (!ignored.isEmpty()) {
                    ArrayList<String> messages = new ArrayList<String>();
                    if (selfContains) {
                        messages.add("자기 자신을 선행 시나리오로 지정하려 하였습니다.");
                        if (1 < ignored.size()) messages.add("선택한 선행 시나리오가 중복되었습니다.");
                    }
                    else {
                        messages.add("선택한 선행 시나리오가 중복되었습니다.");
                    }
                    PrerequisitesWarningDialog warningDialog = new PrerequisitesWarningDialog(SWTUtils.activeShell(),
                            messages);
                    warningDialog.setPrerequisites(ignored);
                    // Discarding abandons the whole addition; closing the dialog without a button
                    // also returns 1 (JFace's cancel code) and so also discards. Otherwise only
                    // the valid paths are inserted.
                    if (PrerequisitesWarningDialog.DISCARD_ID == warningDialog.open()) return;
                }
                // Walks the dialog result again and skips ignored paths, so inserted paths keep
                // the order the dialog returned.
                for (Object obj : selectedScripts) {
                    IResource resource = (IResource) obj;
                    String path = resource.getProjectRelativePath().toString();
                    if (ignored.contains(path)) continue;
                    logger.trace("Path: {}", path);
                    // Pre-increment puts each path after the one inserted before it.
                    if (index < 0) prerequisites.add(path);
                    else prerequisites.add(++index, path);
                }
                viewer.refresh();
            }
        };
    }

    /**
     * Removes the selected paths; List.removeAll drops every entry equal to any selected element,
     * so nothing is left of a removed path.
     */
    public static Action removePrerequisiteAction(final ImportedSeleneseViewer viewer) {
        return new Action() {
            public void run() {
                StructuredSelection ss = (StructuredSelection) viewer.getSelection();
                if (ss.isEmpty()) return;
                List<String> prerequisites = (List<String>) viewer.getInput();
                prerequisites.removeAll(ss.toList());
                logger.trace("Result to remove: {}", prerequisites);
                viewer.refresh();
            }
        };
    }

    /**
     * Moves the selected entries up one slot as a block, positioned from the first selected
     * element. Example: [a,b,c,d] with c,d selected gives index 2; removing them leaves [a,b], and
     * inserting at 1 gives [a,c,d,b]. When the first selected entry is already at the top, nothing
     * moves.
     */
    public static Action upPrerequisiteAction(final ImportedSeleneseViewer viewer) {
        return new Action() {
            public void run() {
                StructuredSelection ss = (StructuredSelection) viewer.getSelection();
                if (ss.isEmpty()) return;
                List<String> prerequisites = (List<String>) viewer.getInput();
                String strValueFromSS = (String) ss.getFirstElement();
                int indexOfSelection = prerequisites.indexOf(strValueFromSS);
                if (indexOfSelection != 0) {
                    prerequisites.removeAll(ss.toList());
                    prerequisites.addAll(indexOfSelection - 1, ss.toList());
                }
                logger.trace("Result to up: {}", prerequisites);
                viewer.refresh();
            }
        };
    }

    /**
     * Moves the selected entries down one slot as a block, unless the last selected entry is
     * already at the bottom. Reinsertion uses the first selected entry's original index plus one,
     * applied after removal. Example: [a,b,c,d] with a,b selected gives index 0; removing leaves
     * [c,d], and inserting at 1 gives [c,a,b,d].
     */
    public static Action downPrerequisiteAction(final ImportedSeleneseViewer viewer) {
        return new Action() {
            public void run() {
                StructuredSelection ss = (StructuredSelection) viewer.getSelection();
                if (ss.isEmpty()) return;
                List<String> prerequisites = (List<String>) viewer.getInput();
                String strValueFromSS = (String) ss.getFirstElement();
                int indexOfSelection = prerequisites.indexOf(strValueFromSS);
                if (prerequisites.indexOf(ss.toList().get(ss.size() - 1)) != prerequisites.size() - 1) {
                    prerequisites.removeAll(ss.toList());
                    prerequisites.addAll(indexOfSelection + 1, ss.toList());
                }
                logger.trace("Result to down: {}", prerequisites);
                viewer.refresh();
            }
        };
    }

    /**
     * Runs only the first selected prerequisite script. It uses the browser driver registered
     * under the token from the editor's form page, with the target of the scenario being edited.
     */
    public static Action executePrerequisiteAction(final ImportedSeleneseViewer viewer, final IEditorPart editor) {
        return new Action() {
            public void run() {
                IStructuredSelection ss = (IStructuredSelection) viewer.getSelection();
                if (ss.isEmpty()) return;
                String path = (String) ss.getFirstElement();
                IEditorInput editorInput = editor.getEditorInput();
                Selenese seleneseOnEdit = editor.getAdapter(Selenese.class);
                logger.debug("Editor input: {}", editorInput);
                IFile file = editorInput.getAdapter(IFile.class);
                IProject project = file.getProject();
                logger.debug("Project: {}", project);
                SeleneseFormEditorPage page = editor.getAdapter(SeleneseFormEditorPage.class);
                String driverToken = page.getDriverToken();
                BrowserDriver driver = Activator.getDefault().getDriverManager().get(driverToken);
                // No driver under that token means no browser is running, so the user is told and
                // nothing runs.
                if (driver == null) {
                    MessageDialog.openInformation(SWTUtils.activeShell(), "정보",
                            "브라우져가 띄워져있지 않습니다. 테스트를 위한 브라우져를 실행시키세요.");
                    return;
                }
                SeleneseRunnerUtils runner = new SeleneseRunnerUtils();
                CommandContext context = new CommandContext();
                context.setDriver(driver);
                context.setTarget(seleneseOnEdit.getTarget());
                // Resolves script paths relative to the edited file's project and reads them from
                // the workspace. A CoreException is wrapped so it fits the provider's IOException
                // contract.
                context.setSeleneseProvider(new AbstractSeleneseProvider() {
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
                // Any failure during the run is printed and shown in an error dialog instead of
                // leaving the action.
                try {
                    runner.run(context, null, null);
                } catch (Exception e) {
                    /* TODO What should be throw? */
                    e.printStackTrace();
                    MessageDialog.openError(SWTUtils.activeShell(), "에러", e.getMessage());
                }
            }
        };
    }

}
