package lorvevik.selenium;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.selenese.ArgumentSpecification;
import lorvevik.selenium.selenese.CommandContext;
import lorvevik.selenium.selenese.CommandType;

/**
 * 실행할 수 있는 Selenese 명령(카탈로그의 한 항목)입니다.
 *
 * @see lorvevik.selenium.selenese.Commands
 */
public abstract class ExecutableCommand {

    protected final String keyword;

    protected final CommandType type;

    protected final String desc;

    protected final List<ArgumentSpecification> argumentSpecifications;

    protected ExecutableCommand(final String keyword, final CommandType type, final String desc,
            final ArgumentSpecification... argumentSpecifications) {
        this.keyword = keyword;
        this.type = type;
        this.desc = desc;
        this.argumentSpecifications = Collections.unmodifiableList(Arrays.asList(argumentSpecifications));
    }

    public String getKeyword() {
        return keyword;
    }

    public CommandType getType() {
        return type;
    }

    /**
     * @return 사용자에게 보여줄 설명
     */
    public String getDesc() {
        return desc;
    }

    public List<ArgumentSpecification> getArgumentSpecifications() {
        return argumentSpecifications;
    }

    /**
     * 명령을 실행합니다. 실패하면 예외를 던집니다.
     *
     * @param context
     *            실행 문맥 (브라우저, 변수)
     * @param selenese
     *            실행 중인 스크립트 (target, timeout)
     * @param arguments
     *            변수를 치환하고 검사를 마친 인자, 명세의 수만큼
     * @return 중첩 명령을 실행해야 하면 true (control 명령만)
     */
    public abstract boolean execute(CommandContext context, Selenese selenese, List<String> arguments)
            throws Exception;

    @Override
    public String toString() {
        return keyword;
    }
}
