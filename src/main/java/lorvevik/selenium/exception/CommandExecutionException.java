package lorvevik.selenium.exception;

/**
 * Selenese 명령을 실행하지 못했을 때 발생합니다. 실패한 명령이 스크립트를 멈춥니다.
 */
public class CommandExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandExecutionException(final String message) {
        super(message);
    }

    public CommandExecutionException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
