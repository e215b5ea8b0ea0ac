package lorvevik.selenium.selenese;

/**
 * 인자 값을 검사합니다.
 */
public interface ArgumentValidator {

    /** 0 이상의 정수만 받습니다. MILLISECONDS, SECONDS 인자에 씁니다. */
    ArgumentValidator WHOLE_NUMBER = new ArgumentValidator() {

        @Override
        public String check(final String value) {
            if (value == null || !value.matches("[0-9]+")) {
                return "0 이상의 정수가 아닙니다: " + value;
            }
            try {
                Long.parseLong(value);
                return null;
            } catch (final NumberFormatException e) {
                return "너무 큰 수입니다: " + value;
            }
        }
    };

    /**
     * @param value
     *            검사할 값
     * @return 올바르면 null, 아니면 그 이유
     */
    String check(String value);
}
