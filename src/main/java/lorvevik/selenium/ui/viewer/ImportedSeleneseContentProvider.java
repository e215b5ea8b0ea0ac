/*
 * Supplies list elements through the inherited Collection, array or Iterable handling.
 */
package lorvevik.selenium.ui.viewer;

public class ImportedSeleneseContentProvider extends IterableContentProvider {

}
