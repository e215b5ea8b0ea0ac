/*
 * Builds a label over a spinner for millisecond arguments; the label is bound to the shared name
 * container and the spinner to the shared value container.
 */
package lorvevik.selenium.ui.widget;

import org.eclipse.swt.widgets.Composite;

import lorvevik.ui.BasicFactory;
import lorvevik.ui.ControlFactory;
import lorvevik.ui.LayoutFactory;
import lorvevik.ui.util.StringContainer;

/**
 * Composite for {@link lorvevik.selenium.selenese.ArgumentType#MILLISECONDS}.
 * The spinner text limit is six and increment is 1000 ms.
 */
public class SeleneseMillisecondsArgument extends AbstractSeleneseArgument {

  /**
   * @param name
   * @param value
   * @see AbstractSeleneseArgument#AbstractSeleneseArgument(StringContainer, StringContainer)
   */
  public SeleneseMillisecondsArgument( StringContainer name, StringContainer value ) {
    super( name, value );
  }

  /**
   * @see AbstractSeleneseArgument#createContents(Composite)
   */
  @Override
  public void createContents( Composite parent ) {

    // The range of 0 to 999999 fits the six-character text limit. Arrow steps move by 1000 and
    // page steps by 5000, so starting from 2500, one step up gives 3500 and one page up gives
    // 7500.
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
          ControlFactory.max( 999999 ),
          ControlFactory.textLimit( 6 ),
          ControlFactory.increment( 1000 ),
          ControlFactory.page( 5000 ),

          ControlFactory.bind( this.value )
        )

      )

    );
  }
}
