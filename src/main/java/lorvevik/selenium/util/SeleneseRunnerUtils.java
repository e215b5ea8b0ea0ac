/*
 * Runs one Selenese script, whose path must be set with setSelenese before run. run checks its
 * inputs, times the script and calls runSelenese, then counts the outcome in SeleneseLogFileUtils'
 * static counters and writes it to the streams and log files. runSelenese reads scripts through
 * the context's provider and runs imported scripts depth-first before the script's own commands,
 * tracking in-progress paths in a deque to catch cycles. runCommands builds each command's
 * arguments with defaults, ${name} substitution and validation, executes it, and recurses into
 * nested commands when execute returns true. Every failure surfaces as a CommandExecutionException
 * whose message names the script, keyword and arguments.
 */
package lorvevik.selenium.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.ExecutableCommand;
import lorvevik.selenium.exception.CommandExecutionException;
import lorvevik.selenium.model.Command;
import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.selenese.ArgumentSpecification;
import lorvevik.selenium.selenese.ArgumentValidator;
import lorvevik.selenium.selenese.CommandContext;
import lorvevik.util.StringUtils;
import lorvevik.util.ValidationUtils;

/**
 * Selenese 스크립트 하나를 실행합니다: 선행 시나리오를 차례로, 그 다음 자신의 명령을(control 명령 아래의
 * 중첩 명령까지) 실행하며, 명령마다 out에 보여줍니다. 실패한 명령은 스크립트를 멈추고 err와 로그에 남습니다.
 */
public class SeleneseRunnerUtils {

    /** <code>${name}</code> */
    protected static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /** 실행할 스크립트의 경로 */
    protected String selenesePath;

    /**
     * run asserts this is non-null, so it must be called first.
     */
    public void setSelenese(final String path) {
        this.selenesePath = path;
    }

    /**
     * 로그 파일 없이 실행합니다.
     *
     * @see #run(CommandContext, OutputStream, OutputStream, SeleneseLogFileUtils)
     */
    public void run(final CommandContext context, final OutputStream out, final OutputStream err)
            throws CommandExecutionException {
        // With no log files, only the counters and the two streams record the outcome.
        run(context, out, err, null);
    }

    /**
     * 스크립트를 실행하고, 결과를 성공/실패 수에 세고 로그 파일("All"과 "Success" 또는 "Fail")에 씁니다.
     *
     * @param out
     *            실행한 명령을 보여줄 곳, null이면 보여주지 않음
     * @param err
     *            실패를 보여줄 곳, null이면 보여주지 않음
     * @param logFiles
     *            null이면 로그 파일에 쓰지 않음
     * @throws CommandExecutionException
     *             명령이 실패했거나 스크립트를 읽을 수 없을 때
     */
    public void run(final CommandContext context, final OutputStream out, final OutputStream err,
            final SeleneseLogFileUtils logFiles) throws CommandExecutionException {
        // The provider is required because runSelenese reads every script through it, including
        // imported ones.
        ValidationUtils.assertNotNull(context);
        ValidationUtils.assertNotNull(selenesePath);
        ValidationUtils.assertNotNull(context.getDriver());
        ValidationUtils.assertNotNull(context.getSeleneseProvider());

        // The elapsed time covers reading the script and running all of its prerequisite
        // scenarios, not only its own commands.
        final long start = System.currentTimeMillis();
        print(out, "▶ " + selenesePath);
        try {
            runSelenese(context, selenesePath, out, new ArrayDeque<String>());
        } catch (final CommandExecutionException e) {
            logger.debug("{} failed", selenesePath, e);
            // These counters are static and shared by every runner; NumOfSelenese is not touched
            // here.
            SeleneseLogFileUtils.NumOfFailedSelenese++;
            print(err, "실패: " + e.getMessage());
            log(logFiles, "Fail", "[FAIL] " + selenesePath + " - " + e.getMessage());
            // It is rethrown after counting and logging, so the success count and lines below are
            // skipped.
            throw e;
        }
        SeleneseLogFileUtils.NumOfSuccessSelenese++;
        final long elapsed = System.currentTimeMillis() - start;
        print(out, "성공: " + selenesePath + " (" + elapsed + "ms)");
        log(logFiles, "Success", "[SUCCESS] " + selenesePath + " (" + elapsed + "ms)");
    }

    /**
     * 스크립트를 읽어 선행 시나리오, 자신의 명령 순으로 실행합니다.
     *
     * @param running
     *            실행 중인 스크립트 경로 (순환 검사)
     */
    protected void runSelenese(final CommandContext context, final String path, final OutputStream out,
            final Deque<String> running) throws CommandExecutionException {
        // running holds the paths currently being executed. If A imports B and B imports A, the
        // deque is [B, A] when A comes up again, so this throws. A script imported twice in
        // sequence still runs twice, because it is popped in between.
        if (running.contains(path)) {
            throw new CommandExecutionException("선행 시나리오가 순환합니다: " + path);
        }
        final Selenese selenese;
        try {
            selenese = context.getSeleneseProvider().read(path);
        } catch (final IOException e) {
            throw new CommandExecutionException("스크립트를 읽을 수 없습니다: " + path + " (" + firstLine(e) + ")", e);
        }
        // The push comes after a successful read. A failure leaves the deque unpopped, but each
        // run call starts with a fresh deque.
        running.push(path);
        for (final String imported : selenese.getImportedSelenese()) {
            print(out, "▶ " + imported + " (선행 시나리오)");
            runSelenese(context, imported, out, running);
        }
        runCommands(context, path, selenese, selenese.getCommands(), out, 0);
        running.pop();
    }

    protected void runCommands(final CommandContext context, final String path, final Selenese selenese,
            final List<Command> commands, final OutputStream out, final int depth) throws CommandExecutionException {
        for (final Command command : commands) {
            final ExecutableCommand spec = command.getSpecification();
            // An unknown keyword stops the script before any arguments are built or anything is
            // printed.
            if (spec == null) {
                throw new CommandExecutionException(path + ": 알 수 없는 명령입니다: " + command.getKeyword());
            }
            final List<String> arguments = arguments(context, path, command, spec);
            final String where = path + ": " + command.getKeyword() + " " + arguments;
            // Indentation is two spaces per level: top-level commands get 2 spaces and commands
            // nested under a control command get 4.
            print(out, "  ".repeat(depth + 1) + command.getKeyword() + " " + arguments
                    + (StringUtils.isEmpty(command.getTitle()) ? "" : "  // " + command.getTitle()));
            final boolean nested;
            try {
                nested = spec.execute(context, selenese, arguments);
            } catch (final CommandExecutionException e) {
                // The command's own exception is rewrapped so that its message gains the script
                // and command prefix. Failures from the nested recursion below are outside this
                // try, so they keep their single prefix.
                throw new CommandExecutionException(where + ": " + e.getMessage(), e);
            } catch (final Exception e) {
                // The interrupt flag is restored because the interruption is converted into a
                // CommandExecutionException.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                throw new CommandExecutionException(where + ": " + firstLine(e), e);
            }
            // Nested commands run once each time execute returns true; the command's specification
            // decides this.
            if (nested) {
                runCommands(context, path, selenese, command.getCommands(), out, depth + 1);
            }
        }
    }

    /**
     * @return 명세의 수만큼, 빈 인자는 기본값으로, 변수를 치환하고 검사한 인자
     */
    protected List<String> arguments(final CommandContext context, final String path, final Command command,
            final ExecutableCommand spec) throws CommandExecutionException {
        final List<String> given = command.getArguments();
        final ArrayList<String> arguments = new ArrayList<String>();
        final List<ArgumentSpecification> specifications = spec.getArgumentSpecifications();
        for (int i = 0; i < specifications.size(); ++i) {
            final ArgumentSpecification specification = specifications.get(i);
            // Given arguments beyond the specification are ignored, and a missing or null entry
            // takes the default. For example, two specifications with given ["#id"] use the
            // default for the second.
            final String raw = i < given.size() && given.get(i) != null ? given.get(i) : specification.getDefaultValue();
            // Substitution happens before validation, so a MILLISECONDS value of ${wait} is
            // checked after replacement.
            final String value = substitute(raw, context.getVariables());
            final ArgumentValidator validator = specification.getValidator();
            // With no validator, any value is accepted.
            final String reason = validator == null ? null : validator.check(value);
            if (reason != null) {
                throw new CommandExecutionException(
                        path + ": " + command.getKeyword() + "의 " + specification.getName() + ": " + reason);
            }
            arguments.add(value);
        }
        return arguments;
    }

    /**
     * <code>${name}</code>을 변수 값으로 바꿉니다. 없는 변수는 그대로 둡니다.
     */
    protected static String substitute(final String value, final Map<String, String> variables) {
        final Matcher matcher = VARIABLE.matcher(value);
        final StringBuilder builder = new StringBuilder();
        // For example, "${a}-${b}" with a=1 and b undefined yields "1-${b}".
        while (matcher.find()) {
            final String variable = variables.get(matcher.group(1));
            // quoteReplacement keeps a $ or \ in a variable's value literal instead of treating it
            // as a group reference.
            matcher.appendReplacement(builder, Matcher.quoteReplacement(variable == null ? matcher.group() : variable));
        }
        matcher.appendTail(builder);
        return builder.toString();
    }

    protected void log(final SeleneseLogFileUtils logFiles, final String name, final String message) {
        if (logFiles == null) {
            return;
        }
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message;
        // Order matters because println writes to the file last selected. The same timestamped
        // line goes first to "All" and then to "Success" or "Fail".
        logFiles.setLogFileStatus("All", 1);
        logFiles.println(line);
        logFiles.setLogFileStatus(name, 1);
        logFiles.println(line);
    }

    protected void print(final OutputStream out, final String line) {
        if (out == null) {
            return;
        }
        try {
            // 한 번에 쓴다 (콘솔 스트림은 바이트 단위 쓰기를 권하지 않는다).
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (final IOException e) {
            // Output errors are logged, not thrown, so a broken stream does not fail the script.
            logger.warn("출력할 수 없습니다: {}", line, e);
        }
    }

    /**
     * @return 예외 메시지의 첫 줄 (WebDriverException은 뒤에 환경 정보를 붙인다)
     */
    protected static String firstLine(final Throwable e) {
        // A null message falls back to the exception's simple class name.
        final String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        // \R matches any line break, and the limit of 2 splits at most once, so "Timeout\nBuild
        // info: ..." becomes "Timeout".
        return message.split("\\R", 2)[0];
    }
}
