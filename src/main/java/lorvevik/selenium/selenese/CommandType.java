package lorvevik.selenium.selenese;

/**
 * 명령의 종류입니다. CommandDetailsPart가 라디오 버튼의 글자로 valueOf를 부르므로 소문자입니다.
 */
public enum CommandType {
    /** 브라우저를 조작합니다. */
    action,
    /** 값을 읽어 변수에 저장합니다. */
    accessor,
    /** 값을 확인하고, 다르면 실패합니다. */
    assertion,
    /** 중첩 명령의 실행을 제어합니다. */
    control
}
