/*
 * Supplies locator types through the inherited Collection, array or Iterable handling.
 */
package lorvevik.selenium.ui.viewer;

public class LocatorTypeContentProvider extends IterableContentProvider {

}
