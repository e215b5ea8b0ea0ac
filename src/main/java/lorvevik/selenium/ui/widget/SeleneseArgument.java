package lorvevik.selenium.ui.widget;

import java.util.Collection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.selenese.ArgumentSpecification;
import lorvevik.selenium.selenese.ArgumentType;
import lorvevik.ui.util.StringContainer;
import lorvevik.util.ValidationUtils;

/**
 * @see lorvevik.selenium.selenese.ArgumentType
 */
public class SeleneseArgument extends Composite implements Observer {

  /**
   * Logger named after the runtime class, so subclasses log under their own name.
   */
  protected final Logger logger = LoggerFactory.getLogger( getClass() );

  /**
   * One child composite per argument type. Every child shares this widget's name and value
   * containers, so only the visible child is meant to be edited.
   */
  protected HashMap<ArgumentType, AbstractSeleneseArgument> composites =
    new HashMap<ArgumentType, AbstractSeleneseArgument>();

  protected StringContainer name = new StringContainer();

  /**
   * Single value shared by all child composites. Its observer is this widget, which turns each
   * change into an SWT.Modify event.
   */
  protected StringContainer value = new StringContainer();

  /**
   * @see Composite#Composite(Composite, int)
   */
  public SeleneseArgument( Composite parent ) {
    this( parent, SWT.NONE );
  }

  /**
   * @see Composite#Composite(Composite, int)
   * @param parent
   * @param style
   */
  public SeleneseArgument( Composite parent, int style ) {
    super( parent, style );

    this.logger.trace( "Parent: {}, Style: {}", parent, style );

    // initialize internal composites
    this.composites.put( ArgumentType.STRING, string() );
    // Each factory call builds a new composite, so STRING, URL, VARIABLE and EXPRESSION get
    // separate instances of the same class. The hide loop in setSpecification tells them apart
    // with equals.
    this.composites.put( ArgumentType.URL, string() );
    this.composites.put( ArgumentType.WINDOW, window() );
    this.composites.put( ArgumentType.LOCATOR, locator() );
    this.composites.put( ArgumentType.ATTRIBUTE_LOCATOR, locator() );
    this.composites.put( ArgumentType.MILLISECONDS, milliseconds() );
    this.composites.put( ArgumentType.SECONDS, seconds() );
    this.composites.put( ArgumentType.VARIABLE, string() );
    this.composites.put( ArgumentType.EXPRESSION, string() );
    this.composites.put( ArgumentType.SCRIPT, text() );

    this.logger.trace( "Composites: {}", this.composites );

    // configure layout
    setLayout( new GridLayout() );
    GridData gridData = new GridData( SWT.FILL, SWT.TOP, false, true );
    setLayoutData( gridData );

    // Must run after setLayoutData, because hide() casts the layout data to GridData.
    setSpecification( null ); // default hide and exclude

    // observe
    this.value.addObserver( this );
  }

  /**
   * Set the name of the argument.
   *
   * @param name
   */
  public void setName( String name ) {
    this.name.set( name );
  }

  /**
   * @return the current value of the argument.
   */
  public String getValue() {
    return this.value.get();
  }

  /**
   * Set the current value of the argument.
   *
   * @param value
   */
  public void setValue( String value ) {
    this.value.set( value );

    this.logger.debug( "Value changed: {}", value );
  }

  /**
   * Set {@link ArgumentSpecification}. This show the
   * composite corresponding to the type and hide other
   * composites.
   *
   * @param specification
   */
  public void setSpecification( ArgumentSpecification specification ) {

    // A null specification hides and excludes this whole widget. The children keep their own
    // visibility.
    if( specification == null ) {
      hide();
      return;
    }

    show();

    ArgumentType type = specification.getType();
    this.logger.debug( "Type changed: {}", type );

    AbstractSeleneseArgument argument = this.composites.get( type );
    // A type with no composite leaves this widget shown and the children as they were.
    if( argument == null ) {
      return;
    }

    // hide all other composites
    Collection<AbstractSeleneseArgument> allArguments = this.composites.values();
    for( AbstractSeleneseArgument arg : allArguments ) {
      if( !arg.equals( argument ) ) {
        arg.hide();
      }
    }

    // show the target composite
    argument.show();

    // set an argument name
    argument.name.set( new StringBuilder()
      .append( specification.getName() ).append( "(" )
      .append( specification.getType() ).append( ")" )
      .toString() );
  }

  /**
   * Visibility and exclude change together, so a hidden widget takes no space in the parent
   * GridLayout. The layout data must be a GridData.
   */
  private void show() {
    setVisible( true );
    ( (GridData) getLayoutData() ).exclude = false;
  }

  private void hide() {
    setVisible( false );
    ( (GridData) getLayoutData() ).exclude = true;
  }

  /**
   * @param listener
   */
  public void addModifyListener( ModifyListener listener ) {

    // assert
    ValidationUtils.assertNotNull( listener );

    // Wraps the ModifyListener so that update() can reach it through getListeners(SWT.Modify).
    TypedListener typedListener= new TypedListener( listener );
    addListener( SWT.Modify, typedListener );
  }

  /**
   * create a {@link org.eclipse.swt.widgets.Text} widget composite
   * for {@link ArgumentType#STRING}.
   *
   * @return {@link SeleneseStringArgument}
   */
  protected SeleneseStringArgument string() {
    SeleneseStringArgument string = new SeleneseStringArgument( this.name, this.value );
    string.createContents( this );

    return string;
  }

  /**
   * Create a multi-line {@link org.eclipse.swt.widgets.Text} widget
   * composite for {@link ArgumentType#SCRIPT}.
   *
   * @return {@link SeleneseTextArgument}
   */
  protected SeleneseTextArgument text() {
    SeleneseTextArgument text = new SeleneseTextArgument( this.name, this.value );
    text.createContents( this );

    return text;
  }

  /**
   * Create a window selector widget composite for
   * {@link ArgumentType#WINDOW}.
   *
   * @return {@link SeleneseWindowArgument}
   */
  protected SeleneseWindowArgument window() {
    SeleneseWindowArgument window =
      new SeleneseWindowArgument( this.name, this.value );
    window.createContents( this );

    return window;
  }

  /**
   * A locator is String.
   *
   * @return {@link SeleneseLocatorArgument}
   */
  protected SeleneseLocatorArgument locator() {
    SeleneseLocatorArgument locator =
      new SeleneseLocatorArgument( this.name, this.value );
    locator.createContents( this );

    return locator;
  }

  /**
   * @return {@link SeleneseMillisecondsArgument}
   */
  protected SeleneseMillisecondsArgument milliseconds() {
    SeleneseMillisecondsArgument milliseconds =
      new SeleneseMillisecondsArgument(this.name, this.value);
    milliseconds.createContents( this );

    return milliseconds;
  }

  /**
   * @return {@link SeleneseSecondsArgument}
   */
  protected SeleneseSecondsArgument seconds() {
    SeleneseSecondsArgument seconds =
      new SeleneseSecondsArgument( this.name, this.value );
    seconds.createContents( this);

    return seconds;
  }

  /**
   * @see Observer#update(java.util.Observable, java.lang.Object)
   */
  @Override
  public void update( Observable o, Object arg ) {
    // Runs on every change of the value container, on the thread that changed it. It rebroadcasts
    // the change as an SWT.Modify event.
    this.logger.trace( "Update {}'s value: {}", o, arg );

    // differ from the ModifyEvent's data property, this event's data
    // property is contained an argument value
    Event event = new Event();
    event.type = SWT.Modify;
    event.widget = this;
    event.display = event.widget.getDisplay();
    // The cast keeps only the low 32 bits of the millisecond clock.
    event.time = ( int ) ( System.currentTimeMillis() & 0xffffffff );
    // Unlike a usual ModifyEvent, data carries the new argument value string.
    event.data = this.value.get();

    for( Listener listener : getListeners( SWT.Modify ) )  {
      listener.handleEvent( event );
    }
  }
}
