package lorvevik.selenium.ui.viewer;

/**
 * Action을 제공합니다.
 */
public class ActionContentProvider extends IterableContentProvider {

}
