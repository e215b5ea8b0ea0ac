/*
 * A static catalog of Selenese commands keyed by keyword, filled once by the static initializer in
 * registration order, which listOfCommands keeps. Each entry is an anonymous ExecutableCommand.
 * Its execute reads already checked arguments by position and reaches the browser through the
 * context's driver. The helpers resolve URLs against a target, poll for elements until the script
 * timeout, and turn mismatches into CommandExecutionException. Of the commands registered here,
 * only "if" can return true, which asks the caller to run the nested commands.
 */
package lorvevik.selenium.selenese;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import lorvevik.selenium.ExecutableCommand;
import lorvevik.selenium.exception.CommandExecutionException;
import lorvevik.selenium.model.Selenese;
import lorvevik.util.ObjectUtils;
import lorvevik.util.StringUtils;

/**
 * Selenese 명령 카탈로그입니다.
 */
public class Commands {

    /** 요소를 다시 찾기 전에 쉬는 시간(ms) */
    protected static final long POLLING_INTERVAL = 100;

    /**
     * LinkedHashMap keeps registration order; registering a keyword again replaces the entry but
     * keeps its position.
     */
    protected static final Map<String, ExecutableCommand> COMMANDS = new LinkedHashMap<String, ExecutableCommand>();

    static {
        // action
        register(new ExecutableCommand("open", CommandType.action,
                "URL을 엽니다. 상대 URL은 target 기준입니다.",
                arg("url", ArgumentType.URL, "")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                driver(context).get(resolve(context, selenese, args.get(0)));
                return false;
            }
        });
        register(new ExecutableCommand("click", CommandType.action,
                "요소를 클릭합니다.",
                arg("locator", ArgumentType.LOCATOR, "id=")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                // find waits up to the script timeout for the element to appear.
                find(context, selenese, args.get(0)).click();
                return false;
            }
        });
        register(new ExecutableCommand("type", CommandType.action,
                "입력 요소의 값을 지우고 값을 입력합니다.",
                arg("locator", ArgumentType.LOCATOR, "id="),
                arg("value", ArgumentType.STRING, "")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                final WebElement element = find(context, selenese, args.get(0));
                // Clearing first makes the value replace existing text instead of appending to it.
                element.clear();
                element.sendKeys(args.get(1));
                return false;
            }
        });
        register(new ExecutableCommand("selectWindow", CommandType.action,
                "창을 선택합니다. url은 URL에 값이 들어있는 창, title은 제목, name은 창 이름, handle은 창 handle입니다.",
                arg("windowSelector", ArgumentType.WINDOW, "url=")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                // A false result becomes a failure that names the selector.
                if (!WindowSelector.select(driver(context), args.get(0))) {
                    throw new CommandExecutionException("창을 찾을 수 없습니다: " + args.get(0));
                }
                return false;
            }
        });
        register(new ExecutableCommand("pause", CommandType.action,
                "주어진 밀리초 동안 기다립니다.",
                arg("waitTime", ArgumentType.MILLISECONDS, "1000")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                // The WHOLE_NUMBER validator has already accepted the value, so it parses; "1000"
                // sleeps one second.
                Thread.sleep(Long.parseLong(args.get(0)));
                return false;
            }
        });
        register(new ExecutableCommand("setTimeout", CommandType.action,
                "요소를 기다리는 시간(초)을 바꿉니다.",
                arg("timeout", ArgumentType.SECONDS, Long.toString(Selenese.DEFAULT_TIMEOUT))) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                // Changes the running script object itself, so later find calls in this run wait
                // the new time, and its observers are notified.
                selenese.setTimeout(Long.parseLong(args.get(0)));
                return false;
            }
        });
        register(new ExecutableCommand("runScript", CommandType.action,
                "페이지에서 JavaScript를 실행합니다.",
                arg("script", ArgumentType.SCRIPT, "")) {

            // The cast requires the WebDriver to implement JavascriptExecutor; otherwise it throws
            // ClassCastException.
            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                ((JavascriptExecutor) driver(context)).executeScript(args.get(0));
                return false;
            }
        });

        // accessor
        register(new ExecutableCommand("storeText", CommandType.accessor,
                "요소의 글자를 변수에 저장합니다. ${변수}로 씁니다.",
                arg("locator", ArgumentType.LOCATOR, "id="),
                arg("variableName", ArgumentType.VARIABLE, "")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                // The name is checked before the lookup, so an empty name fails without waiting
                // for the element timeout.
                final String name = variableName(args.get(1));
                context.getVariables().put(name, find(context, selenese, args.get(0)).getText());
                return false;
            }
        });
        register(new ExecutableCommand("storeAttribute", CommandType.accessor,
                "요소의 속성 값(locator@속성)을 변수에 저장합니다. ${변수}로 씁니다.",
                arg("attributeLocator", ArgumentType.ATTRIBUTE_LOCATOR, "id="),
                arg("variableName", ArgumentType.VARIABLE, "")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                final String attributeLocator = args.get(0);
                // Uses the last '@' so '@' inside the locator is kept: "xpath=//a[@id='go']@href"
                // gives locator "xpath=//a[@id='go']" and attribute "href". No '@', or a trailing
                // one as in "id=go@", is rejected.
                final int index = attributeLocator.lastIndexOf('@');
                if (index < 0 || index == attributeLocator.length() - 1) {
                    throw new IllegalArgumentException("locator@속성 형식이 아닙니다: " + attributeLocator);
                }
                final String name = variableName(args.get(1));
                final String attribute = attributeLocator.substring(index + 1);
                final String value = find(context, selenese, attributeLocator.substring(0, index)).getAttribute(attribute);
                // Null means the attribute is absent; an empty string is stored as a value.
                if (value == null) {
                    throw new CommandExecutionException("속성이 없습니다: " + attributeLocator);
                }
                context.getVariables().put(name, value);
                return false;
            }
        });

        // assertion
        register(new ExecutableCommand("assertTitle", CommandType.assertion,
                "페이지 제목이 값과 같은지 확인합니다.",
                arg("pattern", ArgumentType.STRING, "")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                // Exact, case-sensitive comparison of the whole title.
                assertEquals("제목이", args.get(0), driver(context).getTitle());
                return false;
            }
        });
        register(new ExecutableCommand("assertText", CommandType.assertion,
                "요소의 글자가 값과 같은지 확인합니다.",
                arg("locator", ArgumentType.LOCATOR, "id="),
                arg("pattern", ArgumentType.STRING, "")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                assertEquals("글자가", args.get(1), find(context, selenese, args.get(0)).getText());
                return false;
            }
        });

        // control
        register(new ExecutableCommand("if", CommandType.control,
                "JavaScript 조건식이 참이면 중첩 명령을 실행합니다.",
                arg("expression", ArgumentType.EXPRESSION, "true")) {

            @Override
            public boolean execute(final CommandContext context, final Selenese selenese, final List<String> args)
                    throws Exception {
                // "x > 1" becomes "return !!(x > 1\n);". The newline ends a trailing // comment in
                // the expression before the closing parenthesis, and !! turns any truthy or falsy
                // value into a boolean.
                final Object result = ((JavascriptExecutor) driver(context))
                        .executeScript("return !!(" + args.get(0) + "\n);");
                return Boolean.TRUE.equals(result);
            }
        });
    }

    /**
     * The key is the command's own keyword, so get finds it by that text.
     */
    protected static void register(final ExecutableCommand command) {
        COMMANDS.put(command.getKeyword(), command);
    }

    protected static ArgumentSpecification arg(final String name, final ArgumentType type, final String defaultValue) {
        // Only millisecond and second arguments get a validator; all other types are unchecked.
        final boolean number = type == ArgumentType.MILLISECONDS || type == ArgumentType.SECONDS;
        return new ArgumentSpecification(name, type, defaultValue, number ? ArgumentValidator.WHOLE_NUMBER : null);
    }

    /**
     * @return keyword의 명령, 없거나 null이면 null
     */
    public static ExecutableCommand get(final String keyword) {
        // A null keyword gives null without a lookup.
        return keyword == null ? null : COMMANDS.get(keyword);
    }

    /**
     * @return 종류에 속한 명령의 keyword 목록
     */
    public static List<String> listOfCommands(final CommandType type) {
        // Filters in registration order; for example accessor gives [storeText, storeAttribute].
        final ArrayList<String> keywords = new ArrayList<String>();
        for (final ExecutableCommand command : COMMANDS.values()) {
            if (command.getType() == type) {
                keywords.add(command.getKeyword());
            }
        }
        return Collections.unmodifiableList(keywords);
    }

    protected static WebDriver driver(final CommandContext context) {
        return context.getDriver().getWebDriver();
    }

    /**
     * 문맥의 target(비었으면 스크립트의 target) 기준으로 URL을 풉니다.
     */
    protected static String resolve(final CommandContext context, final Selenese selenese, final String url)
            throws CommandExecutionException {
        // The context target wins when it is not empty; otherwise the script's target is used,
        // which may also be null or empty.
        final String target = (String) ObjectUtils.nvl(
                StringUtils.isEmpty(context.getTarget()) ? null : context.getTarget(), selenese.getTarget());
        try {
            // With no target the URL must be absolute, so "login" fails as malformed.
            if (StringUtils.isEmpty(target)) {
                return new URL(url).toString();
            }
            return new URL(new URL(target), url).toString();
        } catch (final MalformedURLException e) {
            throw new CommandExecutionException("URL이 올바르지 않습니다 (target: " + target + "): " + url, e);
        }
    }

    /**
     * 스크립트의 timeout(초)까지 요소를 기다려 찾습니다.
     */
    protected static WebElement find(final CommandContext context, final Selenese selenese, final String locator)
            throws CommandExecutionException, InterruptedException {
        final By by = Locator.toBy(locator);
        final WebDriver driver = driver(context);
        // Timeout in seconds becomes a deadline in ms; the default 30 gives now + 30000.
        final long deadline = System.currentTimeMillis() + selenese.getTimeout() * 1000;
        while (true) {
            try {
                return driver.findElement(by);
            } catch (final NoSuchElementException e) {
                // The deadline is checked only after a miss, so there is always at least one
                // attempt, and with timeout 0 the first miss fails.
                if (deadline <= System.currentTimeMillis()) {
                    throw new CommandExecutionException(
                            "요소를 " + selenese.getTimeout() + "초 안에 찾을 수 없습니다: " + locator, e);
                }
                // With 100 ms between tries, a 30-second timeout allows at most about 300
                // attempts; an interrupt ends the wait by throwing.
                Thread.sleep(POLLING_INTERVAL);
            }
        }
    }

    /**
     * Only emptiness is checked; the name is returned unchanged.
     */
    protected static String variableName(final String name) {
        if (StringUtils.isEmpty(name)) {
            throw new IllegalArgumentException("변수 이름이 비었습니다.");
        }
        return name;
    }

    protected static void assertEquals(final String what, final String expected, final String actual)
            throws CommandExecutionException {
        // The message quotes both values so a mismatch in spaces or case is visible.
        if (!ObjectUtils.equal(expected, actual)) {
            throw new CommandExecutionException(what + " 다릅니다. 기대: \"" + expected + "\", 실제: \"" + actual + "\"");
        }
    }
}
