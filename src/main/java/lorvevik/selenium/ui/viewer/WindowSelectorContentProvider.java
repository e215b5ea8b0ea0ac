/*
 * Supplies window selector types through the inherited Collection, array or Iterable handling.
 */
package lorvevik.selenium.ui.viewer;

public class WindowSelectorContentProvider extends IterableContentProvider {

}
