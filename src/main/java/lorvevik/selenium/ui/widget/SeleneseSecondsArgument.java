/*
 * Builds a label over a spinner for whole-second arguments; the label is bound to the shared name
 * container and the spinner to the shared value container.
 */
package lorvevik.selenium.ui.widget;

import org.eclipse.swt.widgets.Composite;

import lorvevik.ui.BasicFactory;
import lorvevik.ui.ControlFactory;
import lorvevik.ui.LayoutFactory;
import lorvevik.ui.util.StringContainer;

/**
 * Composite for {@link lorvevik.selenium.selenese.ArgumentType#SECONDS}.
 * The spinner text limit is three and increment is 1 second.
 */
public class SeleneseSecondsArgument extends AbstractSeleneseArgument {

  /**
   * @param name
   * @param value
   */
  public SeleneseSecondsArgument( StringContainer name, StringContainer value ) {
    super( name, value );
  }

  /**
   * @see AbstractSeleneseArgument#createContents(Composite)
   */
  @Override
  public void createContents( Composite parent ) {

    // The range of 0 to 999 matches the three-character text limit. Arrow steps move by one second
    // and page steps by five, so starting from 12, one page up gives 17.
    this.creationResult = ControlFactory.create(

      BasicFactory.parent( parent ),

      ControlFactory.composite(
        LayoutFactory.fillHorizontal(),

        LayoutFactory.gridlayout(),

        ControlFactory.label(
          LayoutFactory.fillHorizontal(),
          ControlFactory.bind( this.name )
        ),

        ControlFactory.spinner(
          LayoutFactory.fillHorizontal(),

          ControlFactory.min( 0 ),
          ControlFactory.max( 999 ),
          ControlFactory.textLimit( 3 ),
          ControlFactory.increment( 1 ),
          ControlFactory.page( 5 ),

          ControlFactory.bind( this.value )
        )

      )

    );
  }
}
