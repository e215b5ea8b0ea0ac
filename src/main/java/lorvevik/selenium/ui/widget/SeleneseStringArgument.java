/*
 * Builds a one-column composite with a label bound to the shared name and a bordered edit field
 * bound to the shared value.
 */
package lorvevik.selenium.ui.widget;

import org.eclipse.swt.widgets.Composite;

import lorvevik.ui.BasicFactory;
import lorvevik.ui.ControlFactory;
import lorvevik.ui.LayoutFactory;
import lorvevik.ui.util.StringContainer;

/**
 * Composite for {@link lorvevik.selenium.selenese.ArgumentType#STRING}.
 */
public class SeleneseStringArgument extends AbstractSeleneseArgument {

  /**
   * SeleneseArgument passes the same name and value containers to every composite it creates, so
   * this field edits the same value those composites show.
   */
  public SeleneseStringArgument( StringContainer name, StringContainer value ) {
    super( name, value );
  }

  /**
   * @see AbstractSeleneseArgument#createContents(Composite)
   */
  @Override
  public void createContents( Composite parent ) {

    // Unlike the locator and window composites, no mapper data is attached, so the edit is bound
    // to the whole value as it is.
    this.creationResult = ControlFactory.create(

      BasicFactory.parent( parent ),

      ControlFactory.composite(
        LayoutFactory.fillHorizontal(),

        LayoutFactory.gridlayout(),

        ControlFactory.label(
          LayoutFactory.fillHorizontal(),
          ControlFactory.bind( this.name )
        ),

        ControlFactory.edit(
          LayoutFactory.fillHorizontal(),
          BasicFactory.border(),
          ControlFactory.bind( this.value )
        )

      )

    );
  }
}
