/*
 * Builds the locator editor: a label spanning two columns, then a locator-type viewer and an edit
 * field on one row, both bound to one shared value string of the form type=locator. Each control
 * carries its own mapper, which splits the string at its first '=' so that changing one half keeps
 * the other half. When the string holds no '=', the type half falls back to DEFAULT_TYPE.
 */
package lorvevik.selenium.ui.widget;

import java.text.ParseException;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import lorvevik.selenium.ui.viewer.LocatorTypeViewer;
import lorvevik.ui.BasicFactory;
import lorvevik.ui.ControlFactory;
import lorvevik.ui.LayoutFactory;
import lorvevik.ui.util.Controller;
import lorvevik.ui.util.Mapper;
import lorvevik.ui.util.StringContainer;

/**
 * Composite for {@link lorvevik.selenium.selenese.ArgumentType#LOCATOR}
 * and {@link lorvevik.selenium.selenese.ArgumentType#ATTRIBUTE_LOCATOR}.
 */
public class SeleneseLocatorArgument extends AbstractSeleneseArgument {

  /**
   * Type shown in the viewer, and put in front of edits to the locator half, while the value holds
   * no '='.
   */
  protected static final String DEFAULT_TYPE = "id";

  /**
   * Reads and rewrites only the part before the first '='.
   */
  protected static final Mapper<String> LOCATOR_TYPE =
    new Mapper<String>() {

      @Override
      public String from( Controller<String> controller, String value )
        throws ParseException {

        String old = controller.get();
        int index = old.indexOf( '=' );

        // hasn't been set locator value
        if( index < 0 ) {
          // With no '=', the whole old string becomes the locator half: old "q" with value "css"
          // gives "css=q".
          return new StringBuilder().append( value ).append( '=' ).append( old ).toString();
        }

        // Only the type is replaced: old "name=q" with value "css" gives "css=q". Because the
        // split uses the first '=', "css=a[b=c]" keeps "a[b=c]" intact.
        return new StringBuilder().append( value ).append( '=' )
          .append( old.substring(index + 1) )
          .toString();
      }

      @Override
      public String to( Controller<String> controller, String model ) {

        // The result comes from the controller's current string; the model argument is not read.
        String old = controller.get();
        int index = old.indexOf( '=' );

        // hasn't been set locator value
        if( index < 0 ) {
          return DEFAULT_TYPE;
        }

        return old.substring( 0, index );
      }
    };

  /**
   * Reads and rewrites only the part after the first '='.
   */
  protected static final Mapper<String> LOCATOR_VALUE =
    new Mapper<String>() {

      @Override
      public String from( Controller<String> controller, String value )
        throws ParseException {

        String old = controller.get();
        int index = old.indexOf( '=' );

        // hasn't been set locator value
        if( index < 0 ) {
          // Here old text without '=' is dropped: old "q" with value "r" gives "id=r".
          return new StringBuilder().append( DEFAULT_TYPE ).append( '=' ).append( value ).toString();
        }

        return new StringBuilder()
          .append( old.substring( 0, index ) ).append( '=' )
          .append( value )
          .toString();
      }

      @Override
      public String to( Controller<String> controller, String model ) {

        String old = controller.get();
        int index = old.indexOf( '=' );

        // hasn't been set locator value
        if( index < 0 ) {
          // Old "q" shows as an empty field, even though LOCATOR_TYPE.from would keep "q" as the
          // locator.
          return "";
        }

        return old.substring( index + 1, old.length() );
      }
    };

  /**
   * @param name
   * @param value
   */
  public SeleneseLocatorArgument( StringContainer name, StringContainer value ) {
    super( name, value );
  }

  /**
   * @see AbstractSeleneseArgument#createContents(Composite)
   */
  @Override
  public void createContents( Composite parent ) {

    // The label spans both grid columns, so the viewer and the edit share the row below it. Both
    // bind the same value container and differ only in the mapper set under the "mapper" data key.
    this.creationResult = ControlFactory.create(

      BasicFactory.parent( parent ),

      ControlFactory.composite(
        LayoutFactory.fillHorizontal(),

        LayoutFactory.gridlayout(
          LayoutFactory.columns( 2 )
        ),

        ControlFactory.label(
          LayoutFactory.griddata( GridData.FILL_HORIZONTAL, LayoutFactory.hspan( 2 ) ),
          ControlFactory.bind( this.name )
        ),

        ControlFactory.viewer(
          LocatorTypeViewer.class,

          LayoutFactory.griddata(  ),
          ControlFactory.bind( this.value ),

          BasicFactory.data( "mapper", LOCATOR_TYPE )
        ),

        ControlFactory.edit(
          LayoutFactory.fillHorizontal(),
          ControlFactory.bind( this.value ),

          BasicFactory.data( "mapper", LOCATOR_VALUE )
        )

      )

    );
  }
}
