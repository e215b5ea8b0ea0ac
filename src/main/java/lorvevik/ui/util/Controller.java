package lorvevik.ui.util;

import java.util.Observer;

/**
 * 화면에 바인딩되는 값입니다. 값이 바뀌면 관찰자에게 알립니다.
 *
 * @param <T>
 *            값의 타입
 */
public interface Controller<T> {

    /**
     * @return 현재 값
     */
    T get();

    /**
     * 값을 바꿉니다.
     */
    void set(T value);

    void addObserver(Observer observer);

    void deleteObserver(Observer observer);
}
