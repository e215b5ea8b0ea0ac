/*
 * An immutable description of one command argument, built by Commands.arg and read through
 * getters. toString gives, for example, "waitTime(MILLISECONDS)".
 */
package lorvevik.selenium.selenese;

/**
 * 명령 인자 하나의 명세입니다: 이름, 종류, 기본값, 검사기.
 */
public class ArgumentSpecification {

    protected final String name;

    protected final ArgumentType type;

    protected final String defaultValue;

    /**
     * Commands.arg sets this only for MILLISECONDS and SECONDS arguments; it is null for every
     * other type.
     */
    protected final ArgumentValidator validator;

    public ArgumentSpecification(final String name, final ArgumentType type, final String defaultValue,
            final ArgumentValidator validator) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.validator = validator;
    }

    public String getName() {
        return name;
    }

    public ArgumentType getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @return 검사기, 검사하지 않으면 null
     */
    public ArgumentValidator getValidator() {
        return validator;
    }

    @Override
    public String toString() {
        return name + "(" + type + ")";
    }
}
