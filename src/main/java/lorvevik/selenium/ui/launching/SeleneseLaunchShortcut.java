/*
 * Starts a Selenese run from a selected file or from the active editor. Both entry points reduce
 * to a file editor input, whose contents are first parsed as JSON into a Selenese model. A read,
 * JSON or mapping error shows a message and stops there. For a file that parses, a new launch
 * configuration is created and saved with the file's project name and project-relative path, under
 * the same "project" and "scripts" attributes the Selenese tab edits, and then launched in the
 * requested mode.
 */
package lorvevik.selenium.ui.launching;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.model.Selenese;
import lorvevik.ui.util.SWTUtils;
import lorvevik.util.IOUtils;

@SuppressWarnings("unused")
public class SeleneseLaunchShortcut implements ILaunchShortcut {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void launch(ISelection selection, String mode) {
        logger.trace("Selection: {}, Mode: {}", selection, mode);
        // The selection is cast to a structured one and only its first element is used; an element
        // that does not adapt to IFile launches nothing.
        Object element = ((IStructuredSelection) selection).getFirstElement();
        IFile file = Adapters.adapt(element, IFile.class);
        if (file != null) {
            launch(new FileEditorInput(file), mode);
        }
    }

    @Override
    public void launch(IEditorPart editor, String mode) {
        logger.trace("Editor: {}, Mode: {}", editor, mode);

        launch(editor.getEditorInput(), mode);
    }

    /**
     * Inputs that are not file editor inputs are ignored.
     */
    protected void launch(IEditorInput editorInput, String mode) {
        // Only file editor inputs can be launched
        if (editorInput instanceof IFileEditorInput) {
            IFileEditorInput fileEditorInput = (IFileEditorInput) editorInput;
            InputStream in = null;
            Selenese model = null;

            // The parsed model is only logged; parsing here serves to reject files that are not
            // Selenese before a configuration is saved.
            try {
                in = fileEditorInput.getFile().getContents();
                ObjectMapper mapper = new ObjectMapper();
                model = mapper.readValue(in, Selenese.class);

            }
            catch (CoreException e) {
                logger.error("Can't read file", e);
                MessageDialog.openError(SWTUtils.activeShell(), "에러", "파일을 읽을 수 없습니다.");
                return;
            } catch (JsonParseException e) {
                // JsonParseException and JsonMappingException are subtypes of IOException in
                // Jackson, so they must be caught before the IOException clause to get their own
                // messages.
                logger.error("Can't parse file", e);
                MessageDialog.openError(SWTUtils.activeShell(), "에러", "파일이 JSON 형태가 아닙니다.");
                return;
            }
            // Valid JSON, but not a Selenese model
            catch (JsonMappingException e) {
                logger.error("Invalid json format", e);
                MessageDialog.openError(SWTUtils.activeShell(), "에러", "파일이 Selenese 형태가 아닙니다.");
                return;

            }
            catch (IOException e) {
                // Other I/O errors are rethrown unchecked instead of being shown in a dialog.
                throw new IllegalStateException(e);
            } finally {
                // The stream is closed on every path, including the early returns in the catch
                // blocks.
                IOUtils.tryClose(in);
            }

            logger.debug("Model: {}", model);

            // A new saved configuration is created on every launch;
            // generateLaunchConfigurationName makes its name unique, starting from the file name.
            ILaunchConfiguration configuration = createConfiguration(fileEditorInput.getFile());
            if (configuration != null)
                DebugUITools.launch(configuration, mode);
        }

    }

    protected ILaunchManager getLaunchManager() {
        return DebugPlugin.getDefault().getLaunchManager();
    }

    protected ILaunchConfigurationType getConfigurationType() {
        // Looks the type up by its identifier; getLaunchConfigurationType returns null for an
        // identifier that is not registered.
        return getLaunchManager().getLaunchConfigurationType("lorvevik.selenium.launchConfigurationType.selenese");
    }

    protected ILaunchConfiguration createConfiguration(IFile file) {
        ILaunchConfiguration config = null;
        ILaunchConfigurationWorkingCopy wc = null;

        try {
            ILaunchConfigurationType configType = getConfigurationType();
            // A null container stores the configuration in the workspace metadata rather than in a
            // project file.
            wc = configType.newInstance(null, getLaunchManager().generateLaunchConfigurationName(file.getName()));
            // Mapping the file lets the debug framework associate this configuration with that
            // resource.
            wc.setMappedResources(new IResource[] { file });
            wc.setAttribute("project", file.getProject().getName());
            // A single path with no ";" is the one-entry form of the list the Selenese tab splits.
            wc.setAttribute("scripts", file.getProjectRelativePath().toString());

            config = wc.doSave();

        } catch (CoreException exception) {
            // On failure the error is shown and null is returned, which makes launch skip starting
            // the run.
            MessageDialog.openError(SWTUtils.activeShell(), "에러", exception.getStatus().getMessage());
        }

        return config;
    }

}
