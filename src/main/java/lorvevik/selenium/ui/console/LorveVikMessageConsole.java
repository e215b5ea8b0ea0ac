package lorvevik.selenium.ui.console;

import org.eclipse.ui.console.MessageConsole;

/**
 * @see MessageConsole
 */
public class LorveVikMessageConsole extends MessageConsole {

    public LorveVikMessageConsole(String name) {
        super(name, null);
    }

}
