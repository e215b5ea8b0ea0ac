/*
 * Checks the launch pieces that work without a workbench, using interface doubles from TestDoubles
 * and the real SWT default display. The shortcut is driven through anonymous subclasses that
 * override its factory or configuration hooks. Each tab is built on a throwaway shell, loaded with
 * initializeFrom from one working copy, and read back with performApply into a fresh one. The
 * console test closes the stream under the colored wrapper before writing to it. Attributes are
 * looked up by the string keys "project", "scripts", "browser" and "url", so these tests pin those
 * names.
 */
package lorvevik.selenium.ui.launching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.junit.Test;

import lorvevik.selenium.ui.TestDoubles;
import lorvevik.selenium.ui.Widgets;
import lorvevik.selenium.ui.console.MessageConsoleOutputStream;

/**
 * What launching rests on without a workbench: the shortcut's configuration, the tabs and the console stream.
 */
public class LaunchingTest {

    @Test
    public void shortcutSavesTheProjectAndScriptThatTheDelegateReads() throws Exception {
        // The type double below hands out this same working copy, so whatever createConfiguration
        // stores on it can be read back afterwards through getAttributes.
        final ILaunchConfigurationWorkingCopy copy = TestDoubles.of(ILaunchConfigurationWorkingCopy.class);
        // The file double answers only getName, getProject and getProjectRelativePath. The
        // project's name and the relative path are the values the assertions expect to find in the
        // configuration.
        final IFile file = TestDoubles.of(IFile.class, "getName", "login.selenese",
                "getProject", TestDoubles.of(IProject.class, "getName", "site-tests"),
                "getProjectRelativePath", new Path("scripts/login.selenese"));
        // Only the two factory hooks are replaced, so createConfiguration runs its own body
        // against the doubles.
        new SeleneseLaunchShortcut() {
            @Override
            protected ILaunchManager getLaunchManager() {
                return TestDoubles.of(ILaunchManager.class, "generateLaunchConfigurationName", "login");
            }

            @Override
            protected ILaunchConfigurationType getConfigurationType() {
                return TestDoubles.of(ILaunchConfigurationType.class, "newInstance", copy);
            }
        }.createConfiguration(file);

        @SuppressWarnings("unchecked")
        final Map<String, Object> attributes = (Map<String, Object>) copy.getAttributes();
        assertEquals("site-tests", attributes.get("project"));
        // The scripts attribute holds the project-relative path, scripts/login.selenese, not the
        // bare file name login.selenese.
        assertEquals("scripts/login.selenese", attributes.get("scripts"));
    }

    @Test
    public void shortcutDoesNotLaunchAFileThatIsNotSelenese() throws Exception {
        // The contents are a JSON array rather than a script object, so the shortcut is expected
        // to reject the file before it creates any configuration.
        final IFile file = TestDoubles.of(IFile.class, "getContents", new ByteArrayInputStream("[1,2]".getBytes()));
        // A one-element array serves as a mutable flag, because the anonymous class below may only
        // capture effectively final locals.
        final boolean[] launched = { false };
        // close the error dialog once it is shown
        Display.getDefault().asyncExec(() -> Arrays.stream(Display.getDefault().getShells())
                .filter(shell -> "에러".equals(shell.getText())).forEach(Shell::close));
        // Only createConfiguration is overridden. If launch ever reached it, the flag would flip
        // and the assertion below would fail.
        new SeleneseLaunchShortcut() {
            @Override
            protected ILaunchConfiguration createConfiguration(final IFile file) {
                launched[0] = true;
                return null;
            }
        }.launch(TestDoubles.of(IFileEditorInput.class, "getFile", file), "run");
        assertFalse(launched[0]);
    }

    @Test
    public void seleneseTabMovesSelectedScriptsDownUntilTheEnd() throws Exception {
        // Each tab test makes its own shell and disposes it in finally, so its widgets do not stay
        // on the shared default display.
        final Shell shell = new Shell(Display.getDefault());
        try {
            final SeleneseLaunchConfigurationSeleneseTab tab = new SeleneseLaunchConfigurationSeleneseTab();
            tab.createControl(shell);
            final ILaunchConfigurationWorkingCopy saved = TestDoubles.of(ILaunchConfigurationWorkingCopy.class);
            // The scripts attribute is one string of entries joined by semicolons, so "a;b;c;d"
            // loads four entries.
            saved.setAttribute("scripts", "a;b;c;d");
            tab.initializeFrom(saved);

            tab.scriptsViewer.setSelection(new StructuredSelection(new Object[] { "b", "c" }));
            final Button down = Widgets.button((Composite) tab.getControl(), "아래로");
            // Trace: on the first press, b and c move down together, turning a;b;c;d into a;d;b;c.
            // On the second press, c is already last, so the order must stay as it is rather than
            // wrap around or fail.
            down.notifyListeners(SWT.Selection, null);
            down.notifyListeners(SWT.Selection, null);
            final ILaunchConfigurationWorkingCopy applied = TestDoubles.of(ILaunchConfigurationWorkingCopy.class);
            // Applying into a new working copy means the assertion sees only what the tab itself
            // writes.
            tab.performApply(applied);
            assertEquals("a;d;b;c", applied.getAttribute("scripts", ""));

            // a path with a comma is found as it is
            saved.setAttribute("scripts", "a;b,c;d");
            // Reloading the same tab replaces its list. The entry "b,c" stays one path, because
            // only semicolons separate entries.
            tab.initializeFrom(saved);
            tab.scriptsViewer.setSelection(new StructuredSelection("b,c"));
            // Trace: one press moves b,c past d, so a;b,c;d becomes a;d;b,c.
            down.notifyListeners(SWT.Selection, null);
            tab.performApply(applied);
            assertEquals("a;d;b,c", applied.getAttribute("scripts", ""));
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void browserTabShowsTheConfigurationAndAppliesTheChoice() throws Exception {
        final Shell shell = new Shell(Display.getDefault());
        try {
            final SeleneseLaunchConfigurationBrowserTab tab = new SeleneseLaunchConfigurationBrowserTab();
            tab.createControl(shell);
            final ILaunchConfigurationWorkingCopy saved = TestDoubles.of(ILaunchConfigurationWorkingCopy.class);
            // The stored browser value is matched against a radio button's label, which the
            // assertion below finds by the text "FireFox".
            saved.setAttribute("browser", "FireFox");
            saved.setAttribute("url", "file:///tmp/site/");
            tab.initializeFrom(saved);

            final Composite control = (Composite) tab.getControl();
            // The first Text in the tab's control is taken to be the URL field.
            final Text url = Widgets.find(control, Text.class).get(0);
            assertEquals("file:///tmp/site/", url.getText());
            assertTrue(Widgets.button(control, "FireFox").getSelection());

            final Button chrome = Widgets.button(control, "Chrome");
            chrome.setSelection(true);
            // In SWT, setSelection alone fires no event, so Selection is sent by hand to reach the
            // tab's listener as a click would. The FireFox button is not cleared here, so the tab
            // must take Chrome from this event.
            chrome.notifyListeners(SWT.Selection, null);
            // In SWT, setText sends a Modify event, so the tab learns of the new URL before
            // performApply.
            url.setText("http://localhost:8080/");

            final ILaunchConfigurationWorkingCopy applied = TestDoubles.of(ILaunchConfigurationWorkingCopy.class);
            tab.performApply(applied);
            assertEquals("Chrome", applied.getAttribute("browser", ""));
            assertEquals("http://localhost:8080/", applied.getAttribute("url", ""));
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void aColoredConsoleWriteThatFailsReachesTheWriter() throws Exception {
        if (ConsolePlugin.getDefault() == null) {
            // The console classes need a ConsolePlugin instance, and none exists without a running
            // workbench, so the test constructs one when getDefault returns null.
            new ConsolePlugin();
        }
        final MessageConsoleStream stream = new MessageConsole("run", null).newMessageStream();
        // The wrapper is given the red color constant, as used for error output.
        final OutputStream err = new MessageConsoleOutputStream(stream, SWT.COLOR_RED);
        // Closing the console stream first makes the write below fail underneath the wrapper.
        stream.close();
        try {
            // The failure must surface as an IOException from write. Reaching fail() means the
            // wrapper swallowed it.
            err.write("failed\n".getBytes());
            fail();
        } catch (final IOException e) {
            // the runner logs what it could not show
        }
    }
}
