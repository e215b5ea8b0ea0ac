/*
 * Opens and saves SeleneseEditor without a workbench. A proxied IFile serves the given JSON from
 * getContents and captures in written the stream passed to setContents. open builds the editor
 * with init on TestDoubles for the site and the file input. The tests check the error messages for
 * content that is not Selenese JSON. They also check that doSave writes the edited model with a
 * modified time, read back with a plain ObjectMapper.
 */
package lorvevik.selenium.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.ui.TestDoubles;
import lorvevik.selenium.ui.page.SeleneseFormEditorPage;

/**
 * Opening and saving a Selenese file through the editor, on test doubles of the site and the file.
 */
public class SeleneseEditorTest {

    /**
     * A one-element array so the proxy lambda can store into it; it holds the stream from the
     * latest setContents call.
     */
    InputStream[] written = new InputStream[1];

    SeleneseEditor open(final String json) throws PartInitException {
        final IFile file = (IFile) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IFile.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getContents")) {
                        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
                    }
                    if (method.getName().equals("setContents")) {
                        written[0] = (InputStream) args[0];
                    }
                    return null;
                });
        final SeleneseEditor editor = new SeleneseEditor();
        editor.init(TestDoubles.of(IEditorSite.class),
                TestDoubles.of(IFileEditorInput.class, "getName", "login.selenese", "getFile", file));
        return editor;
    }

    @Test
    public void aFileThatIsNotSeleneseJsonGivesTheEditorsError() {
        // Text that is not JSON and valid JSON that is an array, not an object, must give two
        // different messages, each as the message of the PartInitException from init.
        for (final String[] c : new String[][] { { "not json", "Json 포맷이 아닙니다." },
                { "[1, 2]", "Json 포맷이 올바르지 않습니다." } }) {
            try {
                open(c[0]);
                fail(c[0]);
            } catch (final PartInitException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void saveWritesTheModelWithItsModifiedTime() throws Exception {
        final SeleneseEditor editor = open("{}");
        // The part name is expected to be the input's name login.selenese without its extension.
        assertEquals("login", editor.getPartName());
        final Selenese model = (Selenese) editor.getAdapter(Selenese.class);
        model.setName("login");
        // open never creates the editor's pages, so the test assigns the form page itself before
        // saving.
        editor.selenesePage = new SeleneseFormEditorPage(editor);
        editor.doSave(new NullProgressMonitor());

        final Selenese saved = new ObjectMapper().readValue(written[0], Selenese.class);
        assertEquals("login", saved.getName());
        // The save time is not known to the test, so only a positive modified value is required.
        assertTrue(saved.getModified() > 0);
    }
}
