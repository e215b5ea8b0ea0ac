/*
 * Runs scripts through SeleneseRunnerUtils against one Chrome driver, built once for the class
 * with headless arguments. The pages it drives are two HTML files written into a class-level
 * temporary folder. Scripts are serialized with JsonUtils into an in-memory map, and the provider
 * made by context serves them back by path, so imports resolve without a project.
 * SeleneseLogFileUtils keeps its success and failure counters as static fields shared by every
 * run, so each test snapshots them before running and asserts only on the change. The browser is
 * shared too, and each test leaves it on whatever page it reached.
 */
package lorvevik.selenium.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorvevik.selenium.Activator;
import lorvevik.selenium.BrowserDriver;
import lorvevik.selenium.DriverBuilder;
import lorvevik.selenium.exception.CommandExecutionException;
import lorvevik.selenium.model.Command;
import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.selenese.AbstractSeleneseProvider;
import lorvevik.selenium.selenese.CommandContext;
import lorvevik.util.JsonUtils;

/**
 * Runs scripts end to end in one headless Chromium, on pages written to a temporary folder.
 */
public class SeleneseRunnerUtilsTest {

    /**
     * A class rule keeps the folder alive for as long as the static driver and pages use it, and
     * deletes it once the class is done.
     */
    @ClassRule
    public static final TemporaryFolder TEMP = new TemporaryFolder();

    /**
     * Built once in startBrowser and closed through the driver manager in closeBrowser, so every
     * test drives the same browser.
     */
    static BrowserDriver driver;

    /**
     * File.toURI on an existing directory ends with a slash, so relative names such as index.html
     * and page2.html resolve against this value when it is used as a target.
     */
    static String pages;

    /** scripts by path, read back through JSON like project files */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /**
     * JUnit makes a new instance for each test, so each test starts with empty echo and error
     * buffers and an empty script map.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();

    @BeforeClass
    public static void startBrowser() throws Exception {
        // The arguments are set only when none were given, so the command line can still supply
        // its own.
        if (System.getProperty(DriverBuilder.PROPERTY_CHROME_ARGS) == null) {
            System.setProperty(DriverBuilder.PROPERTY_CHROME_ARGS, "--no-sandbox --headless=new --disable-gpu");
        }
        final File folder = TEMP.newFolder("pages");
        // Typing a name and clicking go writes "Hello <name>" into #out. The button's data-next
        // attribute, page2.html, is what the main script later reads and opens.
        write(new File(folder, "index.html"), "<html><head><title>Index</title></head><body>"
                + "<input id='name'><button id='go' data-next='page2.html' onclick=\"document.getElementById('out')"
                + ".textContent = 'Hello ' + document.getElementById('name').value\">Go</button><p id='out'></p>"
                + "</body></html>");
        write(new File(folder, "page2.html"), "<html><head><title>Page 2</title></head><body></body></html>");
        pages = folder.toURI().toString();
        // The builder is looked up by the name "Chrome" and built with the test class name as its
        // argument.
        driver = Activator.getDefault().getDriverBuilder("Chrome").build(SeleneseRunnerUtilsTest.class.getName());
    }

    @AfterClass
    public static void closeBrowser() {
        Activator.getDefault().getDriverManager().close(driver);
    }

    static void write(final File file, final String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The arguments keep the order given, so the locator comes first and the value or variable
     * name second.
     */
    static Command command(final String keyword, final String... arguments) {
        final Command command = new Command();
        command.setKeyword(keyword);
        command.setArguments(Arrays.asList(arguments));
        return command;
    }

    /**
     * The script is written as JSON and kept as bytes under its path. A later call with the same
     * path replaces the earlier one.
     */
    void script(final String path, final String target, final String[] imported, final Command... commands)
            throws IOException {
        final Selenese selenese = new Selenese();
        selenese.setTarget(target);
        selenese.setImportedSelenese(Arrays.asList(imported));
        selenese.setCommands(Arrays.asList(commands));
        final ByteArrayOutputStream json = new ByteArrayOutputStream();
        JsonUtils.write(json, selenese);
        files.put(path, json.toByteArray());
    }

    CommandContext context(final String target) {
        final CommandContext context = new CommandContext();
        context.setDriver(driver);
        context.setTarget(target);
        // The provider's only source is the files map. An unknown path raises an IOException
        // naming that path.
        context.setSeleneseProvider(new AbstractSeleneseProvider() {

            @Override
            protected InputStream open(final String path) throws IOException {
                if (!files.containsKey(path)) {
                    throw new IOException("no " + path);
                }
                return new ByteArrayInputStream(files.get(path));
            }
        });
        return context;
    }

    @Test
    public void runsImportedScriptThenOwnCommandsWithVariablesAndIf() throws Exception {
        // Trace: login opens index.html against pages, types Kim, and clicks go, so #out reads
        // "Hello Kim". That text is then stored in the variable greeting.
        script("login.selenese", pages, new String[0],
                command("open", "index.html"),
                command("type", "id=name", "Kim"),
                command("click", "id=go"),
                command("storeText", "id=out", "greeting"));
        // The condition is JavaScript on the page title. It holds only once runScript has set the
        // title to the greeting, "Hello Kim".
        final Command ifTrue = command("if", "document.title == 'Hello Kim'");
        // ${next} becomes the stored data-next value, page2.html, which the echo check below
        // expects to see as is.
        ifTrue.addCommands(command("open", "${next}"), command("assertTitle", "Page 2"));
        // 1 > 2 is false, so this branch's runScript must never run.
        final Command ifFalse = command("if", "1 > 2");
        ifFalse.addCommands(command("runScript", "document.title = 'false branch ran'"));
        script("main.selenese", pages, new String[] { "login.selenese" },
                command("runScript", "document.title = '${greeting}'"),
                command("storeAttribute", "id=go@data-next", "next"),
                ifTrue,
                ifFalse,
                command("assertTitle", "Page 2"));
        // This is a snapshot of a static counter that other tests also change.
        final int successes = SeleneseLogFileUtils.NumOfSuccessSelenese;

        final SeleneseRunnerUtils runner = new SeleneseRunnerUtils();
        runner.setSelenese("main.selenese");
        // no target in the context: each script's own target is used
        runner.run(context(null), out, err);

        assertEquals("Page 2", driver.getWebDriver().getTitle());
        // Exactly one more success is expected, even though login.selenese also ran as an import
        // of main.selenese.
        assertEquals(successes + 1, SeleneseLogFileUtils.NumOfSuccessSelenese);
        final String echoed = out.toString("UTF-8");
        // Echo order proves the imported script's commands ran before main's own.
        assertTrue(echoed, echoed.indexOf("storeText") < echoed.indexOf("storeAttribute"));
        // The echoed open shows the variable already replaced, inside brackets.
        assertTrue(echoed, echoed.contains("open [page2.html]"));
        assertFalse(echoed, echoed.contains("false branch ran"));
        // A clean run writes nothing to the error stream.
        assertEquals("", err.toString("UTF-8"));
    }

    @Test
    public void aFailingAssertionStopsTheScriptAndIsCountedAndLoggedAsAFailure() throws Exception {
        final File logs = TEMP.newFolder("logs");
        // The log directory is set as a process-wide system property and is not reset afterwards.
        System.setProperty(SeleneseLogFileUtils.PROPERTY_LOG_DIR, logs.getPath());
        // as the launch delegate does
        final SeleneseLogFileUtils logFiles = new SeleneseLogFileUtils();
        logFiles.createLogFile("All");
        logFiles.createLogFile("Success");
        logFiles.createLogFile("Fail");
        logFiles.setLogFileStatus("All", 0);
        final int failures = SeleneseLogFileUtils.NumOfFailedSelenese;
        final int successes = SeleneseLogFileUtils.NumOfSuccessSelenese;

        // With no target of its own, the script falls back on the context's target, pages.
        script("fail.selenese", null, new String[0],
                command("open", "index.html"),
                command("assertTitle", "Not Index"),
                command("runScript", "document.title = 'after the failure'"));
        final SeleneseRunnerUtils runner = new SeleneseRunnerUtils();
        runner.setSelenese("fail.selenese");
        try {
            // This overload also takes the log files, so the outcome is recorded in them as well
            // as counted.
            runner.run(context(pages), out, err, logFiles);
            fail();
        } catch (final CommandExecutionException e) {
            // The exception message is expected to name the failing command.
            assertTrue(e.getMessage(), e.getMessage().contains("assertTitle"));
        } finally {
            // Flushing in finally lets the log files be read below even when the assertion in
            // catch fails.
            logFiles.flushAndCloseAllFiles();
        }

        // The title still reads Index, which shows that the runScript after the failed assertion
        // never ran.
        assertEquals("Index", driver.getWebDriver().getTitle());
        assertEquals(failures + 1, SeleneseLogFileUtils.NumOfFailedSelenese);
        assertEquals(successes, SeleneseLogFileUtils.NumOfSuccessSelenese);
        assertTrue(err.toString("UTF-8").contains("Not Index"));
        // Both the All log and the Fail log must hold the FAIL line for the script path together
        // with the expected title.
        for (final String name : new String[] { "All", "Fail" }) {
            final String log = new String(Files.readAllBytes(new File(logs, name + ".log").toPath()), "UTF-8");
            assertTrue(name + ": " + log, log.contains("[FAIL] fail.selenese") && log.contains("Not Index"));
        }
        // File.length returns 0 both for an empty file and for a missing one, so this check passes
        // either way.
        assertEquals(0, new File(logs, "Success.log").length());
    }
}
