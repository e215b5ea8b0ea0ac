/*
 * Builds a label over a multi-line, wrapping, scrollable and bordered edit for script arguments,
 * with both bound to the shared name and value containers.
 */
package lorvevik.selenium.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import lorvevik.ui.BasicFactory;
import lorvevik.ui.ControlFactory;
import lorvevik.ui.LayoutFactory;
import lorvevik.ui.util.StringContainer;

/**
 * Composite for {@link lorvevik.selenium.selenese.ArgumentType#SCRIPT}.
 */
public class SeleneseTextArgument extends AbstractSeleneseArgument {

  /**
   * @param name
   * @param value
   * @see AbstractSeleneseArgument#AbstractSeleneseArgument(StringContainer, StringContainer)
   */
  public SeleneseTextArgument( StringContainer name, StringContainer value ) {
    super( name, value );
  }

  /**
   * @see AbstractSeleneseArgument#createContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createContents( Composite parent ) {

    // GridData(300, 100) sets a width hint of 300 and a height hint of 100. The FILL alignment
    // then stretches the box across the width of its cell, while its height stays at the hint.
    GridData gridData = new GridData( 300, 100 );
    gridData.horizontalAlignment = SWT.FILL;

    // The edit gets an explicit style mask that includes BORDER, rather than the separate border
    // option used by the string composite.
    this.creationResult = ControlFactory.create(

      BasicFactory.parent( parent ),

      ControlFactory.composite(

        LayoutFactory.gridlayout(),

        LayoutFactory.fillHorizontal(),

        ControlFactory.label(
          LayoutFactory.fillHorizontal(),
          ControlFactory.bind( this.name )
        ),

        ControlFactory.edit(
          gridData,

          ControlFactory.style( SWT.MULTI
            | SWT.WRAP
            | SWT.H_SCROLL
            | SWT.V_SCROLL
            | SWT.BORDER ),

          ControlFactory.bind( this.value )
        )

      )

    );
  }
}
