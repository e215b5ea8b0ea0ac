/*
 * Launches one or more Selenese scripts from a workspace project against the browser named in the
 * launch configuration. launch validates the project and script attributes and prepares shared log
 * files and static counters. Then, for each semicolon-separated path, it builds a fresh driver and
 * a command context that reads scripts from the project, and hands them to run. run opens a new
 * console per script and streams normal output, plus error output in red, into it while the runner
 * executes. After the loop, success and failure totals are written to the log files and the files
 * are closed.
 */
package lorvevik.selenium.ui.launching;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.swt.SWT;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsoleStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.Activator;
import lorvevik.selenium.BrowserDriver;
import lorvevik.selenium.DriverBuilder;
import lorvevik.selenium.exception.CommandExecutionException;
import lorvevik.selenium.exception.WebDriverConfigurationException;
import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.selenese.AbstractSeleneseProvider;
import lorvevik.selenium.selenese.CommandContext;
import lorvevik.selenium.ui.console.MessageConsoleOutputStream;
import lorvevik.selenium.ui.console.LorveVikMessageConsole;
import lorvevik.selenium.util.SeleneseLogFileUtils;
import lorvevik.selenium.util.SeleneseRunnerUtils;
import lorvevik.ui.util.SWTUtils;
import lorvevik.util.IOUtils;
import lorvevik.util.JsonUtils;
import lorvevik.util.StringUtils;

public class SeleneseLaunchConfigurationDelegate implements ILaunchConfigurationDelegate {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public void launch(final ILaunchConfiguration configuration, final String mode, final ILaunch launch, final IProgressMonitor monitor)
			throws CoreException {
		logger.trace("Configuration: {}, Mode: {}, Launch: {}", configuration, mode, launch);
		// Browser falls back to "Chrome"; project and scripts have no default, so a missing value
		// becomes null and is rejected below.
		final String browserName = configuration.getAttribute("browser", "Chrome");
		final String projectName = configuration.getAttribute("project", (String) null);
		final String selenesePath = configuration.getAttribute("scripts", (String) null);
		final String targetInLaunchConfiguration = configuration.getAttribute("url", (String) null);

		logger.debug("Browser: {}, Selenese: {}", browserName, selenesePath);
		if (StringUtils.isEmpty(projectName))
			throw new CoreException(new Status(IStatus.ERROR, "lorvevik.selenium", "프로젝트가 지정되지 않았습니다."));

		if (StringUtils.isEmpty(selenesePath))
			throw new CoreException(new Status(IStatus.ERROR, "lorvevik.selenium", "실행 selenese 스크립트가 지정되지 않았습니다."));

		final DriverBuilder builder = Activator.getDefault().getDriverBuilder(browserName);
		// For example "a.json;b.json" gives two paths, each run in turn with its own driver and
		// console.
		final String[] selenesePaths = selenesePath.split(";");

		final IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		final IProject project = workspaceRoot.getProject(projectName);

		// getProject returns a handle even for an unknown name, so existence must be checked here.
		if (!project.exists())
			throw new CoreException(new Status(IStatus.ERROR, "lorvevik.selenium", "프로젝트 이름이 올바르지 않습니다."));

		final SeleneseLogFileUtils logFiles = new SeleneseLogFileUtils();
		logFiles.createLogFile("All");
		logFiles.createLogFile("Success");
		logFiles.createLogFile("Fail");
		logFiles.setLogFileStatus("All", 0);

		// These counters are static, so they are reset here so that the totals cover only this
		// launch; NumOfSelenese is incremented once per path before its run.
		SeleneseLogFileUtils.NumOfFailedSelenese = 0;
		SeleneseLogFileUtils.NumOfSelenese = 0;
		SeleneseLogFileUtils.NumOfSuccessSelenese = 0;

		for (final String path : selenesePaths) {
			CommandContext context = new CommandContext();
			BrowserDriver driver = null;
			try {
				final Object token = new Object();
				driver = builder.build(token);
				logger.debug("Driver: {}", driver);

				final SeleneseRunnerUtils runner = new SeleneseRunnerUtils();

				context.setDriver(driver);
				context.setTarget(targetInLaunchConfiguration);
				// Script paths are resolved against the chosen project, not the file system.
				context.setSeleneseProvider(new AbstractSeleneseProvider() {

					@Override
					protected InputStream open(final String path) throws IOException {
						// 프로젝트 기준 경로로 selenese 파일을 연다.
						final IFile file = project.getFile(path);
						// A missing file is reported as an IOException rather than opened.
						if (!file.exists())
							throw new IOException("selenese 파일을 찾을 수 없습니다: " + path);

						try {
							return file.getContents();
						} catch (final CoreException e) {
							// open may only throw IOException, so the workspace CoreException is
							// wrapped.
							throw new IOException(e);
						}
					}
				});

				SeleneseLogFileUtils.NumOfSelenese++;
				runner.setSelenese(path);
				run(runner, context, logFiles);
			} catch (final WebDriverConfigurationException e) {
				// A driver configuration error aborts the whole launch; the log files are closed
				// first because the summary code after the loop will not run.
				logFiles.flushAndCloseAllFiles();
				throw new CoreException(new Status(IStatus.ERROR, "lorvevik.selenium", e.getMessage()));
			} catch (final Throwable e) {
				// Any other failure, including the IllegalStateException thrown by run, is only
				// printed, and the loop moves on to the next path.
				e.printStackTrace();
			} finally {
				// Runs after every path, whether it succeeded or failed, so each script gets a
				// fresh browser.
				Activator.getDefault().getDriverManager().close(driver);
			}

		}
		final String totalSuccessLog = SeleneseLogFileUtils.NumOfSuccessSelenese + " successes out of "
				+ SeleneseLogFileUtils.NumOfSelenese + " seleneses.";

		final String totalFailLog = SeleneseLogFileUtils.NumOfFailedSelenese + " fails out of " + SeleneseLogFileUtils.NumOfSelenese
				+ " seleneses.";
		logFiles.setLogFileStatus("Success", 2);
		logFiles.println(totalSuccessLog);
		logFiles.setLogFileStatus("Fail", 2);
		logFiles.println(totalFailLog);
		logFiles.flushAndCloseAllFiles();
	}

	/**
	 * Maps Jackson failures to CoreException. Both Jackson exception types are subclasses of
	 * IOException, so they must be caught before it.
	 */
	protected Selenese read(final InputStream in) throws CoreException {
		try {
			return JsonUtils.read(in, Selenese.class);
		} catch (final JsonParseException e) {
			throw new CoreException(new Status(IStatus.ERROR, "lorvevik.selenium", "파일이 JSON 포맷이 아닙니다.", e));
		} catch (final JsonMappingException e) {
			throw new CoreException(new Status(IStatus.ERROR, "lorvevik.selenium", "Json 포맷이 올바르지 않습니다.", e));
		} catch (final IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "lorvevik.selenium", "파일을 읽을 수 없습니다.", e));
		}
	}

	@SuppressWarnings("resource")
	protected void run(final SeleneseRunnerUtils runner, final CommandContext context, final SeleneseLogFileUtils fileLog)
			throws CommandExecutionException {
		MessageConsoleStream messageConsoleStream = null, errorConsoleStream = null;
		final OutputStream err, out;

		// Brings the console view forward before any output is written.
		SWTUtils.showView(IConsoleConstants.ID_CONSOLE_VIEW);
		final IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();

		// The name joins the context's start time and UUID, so every script run gets its own
		// identifiable console.
		final LorveVikMessageConsole console = new LorveVikMessageConsole(context.getStartTime().toString() + " : "
				+ context.getUuid());
		try {
			manager.addConsoles(new IConsole[] { console });
			messageConsoleStream = console.newMessageStream();
			out = new MessageConsoleOutputStream(messageConsoleStream);
			// Error output goes to a second stream of the same console, coloured red.
			err = new MessageConsoleOutputStream(errorConsoleStream = console.newMessageStream(), SWT.COLOR_RED);
			try {
				runner.run(context, out, err, fileLog);
			} catch (final IllegalArgumentException e) {
				// Prints the argument error into the red stream before rethrowing, so it shows in
				// the console as well as in the launch.
				new PrintStream(err).println(e);
				throw new IllegalStateException(e);
			}
		} catch (final Exception e) {
			// This also catches the IllegalStateException thrown just above, so that case reaches
			// the caller wrapped twice.
			throw new IllegalStateException(e);
		} finally {
			// The finally block closes both streams, even if only the first was opened, and
			// terminates the console on every path out.
			IOUtils.tryClose(messageConsoleStream);
			IOUtils.tryClose(errorConsoleStream);
			console.terminate();
		}
	}

	/**
	 * Runs a script without log files by passing null as the log helper.
	 */
	protected void run(final SeleneseRunnerUtils runner, final CommandContext context) throws CommandExecutionException {
		run(runner, context, null);
	}
}
