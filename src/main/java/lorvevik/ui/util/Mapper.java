package lorvevik.ui.util;

import java.text.ParseException;

/**
 * 바인딩된 값과 위젯에 보이는 값을 서로 바꿉니다.
 *
 * @param <T>
 *            값의 타입
 */
public interface Mapper<T> {

    /**
     * @return controller의 값(model)으로부터 위젯에 보일 값
     */
    T to(Controller<T> controller, T model);

    /**
     * @return 위젯의 값(value)으로부터 controller에 넣을 새 값
     * @throws ParseException
     *             위젯의 값을 해석할 수 없을 때 (값을 바꾸지 않습니다)
     */
    T from(Controller<T> controller, T value) throws ParseException;
}
