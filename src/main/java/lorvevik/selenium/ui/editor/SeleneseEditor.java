/*
 * Multi-page form editor for a Selenese scenario stored as a JSON file, with a form page and a raw
 * JSON page. init parses the file into the model and registers the editor as its observer, so any
 * model change refreshes the dirty state through update. doSave first commits the pages into the
 * model, then stamps the modified time, serializes the model and replaces the file contents.
 * getAdapter exposes the model to other parts.
 */
package lorvevik.selenium.ui.editor;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.ui.page.SeleneseFormEditorPage;
import lorvevik.selenium.ui.page.SeleneseJsonEditorPage;
import lorvevik.util.FilenameUtils;
import lorvevik.util.IOUtils;
import lorvevik.util.JsonUtils;

public class SeleneseEditor extends FormEditor implements Observer {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected Selenese model;

    protected SeleneseFormEditorPage selenesePage;

    protected SeleneseJsonEditorPage jsonPage;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);

        // find file
        IFileEditorInput fileInput = input.getAdapter(IFileEditorInput.class);
        setPartName(FilenameUtils.stripExtension(fileInput.getName()));
        IFile file = fileInput.getFile();

        // read model
        InputStream in = null;
        try {
            in = file.getContents();
            model = JsonUtils.read(in, Selenese.class);
            // observe
            model.addObserver(this);
        } catch (JsonParseException e) {
            throw new PartInitException("Json 포맷이 아닙니다.", e);
        } catch (JsonMappingException e) {
            throw new PartInitException("Json 포맷이 올바르지 않습니다.", e);
        } catch (IOException e) {
            throw new PartInitException("파일을 읽을 수 없습니다.", e);
        } catch (CoreException e) {
            throw new PartInitException("파일을 읽을 수 없습니다.", e);
        } finally {
            // Closing in finally releases the file stream whether parsing succeeded or a
            // PartInitException is being thrown.
            IOUtils.tryClose(in);
        }
    }

    protected void addPages() {
        try {
            // add form
            addPage(selenesePage = new SeleneseFormEditorPage(this));
            // add json
            setPageText(addPage(jsonPage = new SeleneseJsonEditorPage(), getEditorInput()), "JSON");
        } catch (PartInitException e) {
            logger.error("에디터를 초기화할 수 없습니다.");
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        // Committing first flushes pending edits from the pages into the model; otherwise the
        // saved JSON would miss them.
        commitPages(true);
        monitor.beginTask("저장", 2);
        try {
            // set modified date
            monitor.subTask("수정일자 변경");
            model.setModified(new Date().getTime());
            monitor.worked(1);

            // write json stream
            IFileEditorInput editorInput = (IFileEditorInput) getEditorInput();
            // Serializing into memory before touching the file means a JSON failure leaves the
            // file unchanged.
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            JsonUtils.write(byteOut, model);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());

            // save
            editorInput.getFile().setContents(byteIn, false, true, monitor);

            // do save in each pages
            selenesePage.doSave(monitor);

            monitor.subTask("파일에 저장");
        } catch (IOException e) {
            logger.error("JSON으로 모델을 변경할 수 없습니다.");
            throw new IllegalStateException(e);
        } catch (CoreException e) {
            logger.error("파일에 저장할 수 없습니다.");
            throw new IllegalStateException(e);
        } finally {
            // This runs even on failure, so the editor re-reads its dirty state and the monitor is
            // always closed.
            editorDirtyStateChanged();
            monitor.done();
        }
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public Object getAdapter(Class adapter) {
        // The test matches any type Selenese can be assigned to, so for example
        // getAdapter(Object.class) also returns the model rather than delegating.
        if (adapter.isAssignableFrom(Selenese.class))
            return this.model;
        return super.getAdapter(adapter);
    }

    @Override
    public void update(Observable o, Object arg) {
        editorDirtyStateChanged();
    }

}
