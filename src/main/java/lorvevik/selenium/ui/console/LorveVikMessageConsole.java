package lorvevik.selenium.ui.console;

import org.eclipse.ui.console.MessageConsole;

/**
 * @see MessageConsole
 */
public class LorveVikMessageConsole extends MessageConsole {

    /** 스크립트 실행이 끝났으면 true */
    protected volatile boolean terminated;

    public LorveVikMessageConsole(String name) {
        super(name, null);
    }

    /**
     * 스크립트 실행이 끝났음을 알립니다.
     */
    public void terminate() {
        // The flag is volatile, so other threads see it once set; nothing resets it.
        terminated = true;
    }

    public boolean isTerminated() {
        return terminated;
    }

}
