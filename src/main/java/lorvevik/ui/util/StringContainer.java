package lorvevik.ui.util;

import java.util.Observable;
import java.util.Observer;

import lorvevik.util.ObjectUtils;

/**
 * 문자열 하나를 담는 {@link Controller}입니다. 값이 실제로 바뀔 때만 알립니다.
 */
public class StringContainer extends Observable implements Controller<String> {

    /** 현재 값 */
    protected String value = "";

    public StringContainer() {
    }

    /**
     * @param observer
     *            처음부터 추가할 관찰자
     */
    public StringContainer(final Observer observer) {
        addObserver(observer);
    }

    @Override
    public String get() {
        return value;
    }

    @Override
    public void set(final String value) {
        if (ObjectUtils.equal(this.value, value)) {
            return;
        }
        this.value = value;
        setChanged();
        notifyObservers(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
