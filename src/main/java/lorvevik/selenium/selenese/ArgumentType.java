package lorvevik.selenium.selenese;

/**
 * 명령 인자의 종류입니다. SeleneseArgument가 종류마다 입력 위젯을 보여줍니다.
 */
public enum ArgumentType {
    /** 문자열 */
    STRING,
    /** target 기준의 상대 또는 절대 URL */
    URL,
    /** 창 선택자 (type=value, {@link WindowSelector}) */
    WINDOW,
    /** 요소 locator (type=value, {@link Locator}) */
    LOCATOR,
    /** 요소 locator와 속성 이름 (locator@attribute) */
    ATTRIBUTE_LOCATOR,
    /** 밀리초 (0 이상의 정수) */
    MILLISECONDS,
    /** 초 (0 이상의 정수) */
    SECONDS,
    /** 변수 이름 */
    VARIABLE,
    /** JavaScript 조건식 */
    EXPRESSION,
    /** JavaScript 코드 */
    SCRIPT
}
