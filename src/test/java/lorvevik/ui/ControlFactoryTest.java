/*
 * Exercises the declarative builders from ControlFactory, BasicFactory and LayoutFactory on one
 * shell that all tests share. Each test builds widgets with create, binds them to a
 * StringContainer through bind, and checks both directions. Setting the container must update the
 * widgets. Widget events, sent through select or fired by SWT itself, must write back into the
 * container. The resulting CreationResult is queried either by a name given with name or by widget
 * type.
 */
package lorvevik.ui;

import static lorvevik.ui.BasicFactory.name;
import static lorvevik.ui.BasicFactory.parent;
import static lorvevik.ui.ControlFactory.bind;
import static lorvevik.ui.ControlFactory.button;
import static lorvevik.ui.ControlFactory.composite;
import static lorvevik.ui.ControlFactory.create;
import static lorvevik.ui.ControlFactory.edit;
import static lorvevik.ui.ControlFactory.label;
import static lorvevik.ui.ControlFactory.max;
import static lorvevik.ui.ControlFactory.radio;
import static lorvevik.ui.ControlFactory.spinner;
import static lorvevik.ui.ControlFactory.viewer;
import static lorvevik.ui.LayoutFactory.columns;
import static lorvevik.ui.LayoutFactory.fillHorizontal;
import static lorvevik.ui.LayoutFactory.gridlayout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lorvevik.selenium.ui.widget.SeleneseLocatorArgument;
import lorvevik.ui.util.StringContainer;

/**
 * 컨트롤 생성과 바인딩 규칙입니다. (Xvfb 등 display가 필요합니다)
 */
public class ControlFactoryTest {

    /**
     * Widgets from earlier tests stay on this shell until closeShell, so each test reaches its
     * widgets through what it created, never through the shell's children.
     */
    static Shell shell;

    /** 몇 가지 locator 종류를 고르는 뷰어 */
    public static class TypesViewer extends ComboViewer {
        /**
         * The fixed input holds the three elements id, name and css. The viewer test relies on
         * name and css being among them.
         */
        public TypesViewer(final Composite parent) {
            super(parent);
            setContentProvider(ArrayContentProvider.getInstance());
            setInput(new String[] { "id", "name", "css" });
        }
    }

    @BeforeClass
    public static void openShell() {
        shell = new Shell(Display.getDefault());
    }

    @AfterClass
    public static void closeShell() {
        shell.dispose();
    }

    /** 사용자가 위젯을 고른 것처럼 Selection 이벤트를 보냅니다. */
    static void select(final Control control) {
        // A fresh Event with default fields is sent rather than null, so a listener reading the
        // event gets an object.
        control.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void editAndLabelShowTheValueAndTypingSetsItWithoutResettingTheText() {
        final StringContainer value = new StringContainer();
        // Three widgets are bound to one container. The unnamed label is later found by its type,
        // the two edits by name.
        final CreationResult result = create(parent(shell), label(bind(value)),
                edit(name("typed"), bind(value)), edit(name("other"), bind(value)));
        final Label label = result.get(Label.class);
        final Text typed = result.get("typed");
        final Text other = result.get("other");

        // One set pushes the value to every bound widget.
        value.set("ac");
        assertEquals("ac", label.getText());
        assertEquals("ac", typed.getText());

        // 사용자가 가운데에 입력한다: 보이는 값이 같으니 다시 setText하지 않아 caret이 그대로다
        final int[] modified = { 0 };
        typed.addModifyListener(e -> modified[0]++);
        // Trace: the caret sits at 1 in "ac", inserting b gives "abc", and the caret ends at 2.
        typed.setSelection(1);
        typed.insert("b");
        assertEquals("abc", value.get());
        assertEquals("abc", other.getText());
        assertEquals("abc", label.getText());
        // Exactly one Modify, from the insertion itself. A second one would mean the binding had
        // written the same text back and reset the caret.
        assertEquals(1, modified[0]);
        assertEquals(2, typed.getCaretPosition());

        // A null value shows as an empty string in both the text and the label.
        value.set(null);
        assertEquals("", typed.getText());
        assertEquals("", label.getText());
    }

    @Test
    public void radiosSharingOneValueAreSelectedExactlyWhenItEqualsTheirText() {
        final StringContainer type = new StringContainer();
        // Each radio's own text is the value it stands for, and all three share the container
        // type.
        final CreationResult result = create(parent(shell), composite(
                radio(name("action"), "action", bind(type)),
                radio(name("accessor"), "accessor", bind(type)),
                radio(name("control"), "control", bind(type))));
        final Button action = result.get("action");
        final Button accessor = result.get("accessor");
        final Button control = result.get("control");

        type.set("accessor");
        assertFalse(action.getSelection());
        assertTrue(accessor.getSelection());
        assertFalse(control.getSelection());

        // 사용자가 control을 고르면 SWT는 선택된 것과 해제된 것 모두에 Selection을 보낸다
        control.setSelection(true);
        // SWT order is kept: the newly chosen radio fires first, then the cleared one. The cleared
        // radio's event must not overwrite "control".
        select(control);
        accessor.setSelection(false);
        select(accessor);
        assertEquals("control", type.get());

        // Setting the value clears each radio whose text differs, including the one the user
        // picked before.
        type.set("action");
        assertTrue(action.getSelection());
        assertFalse(control.getSelection());
    }

    @Test
    public void spinnerShowsAnIntegerValueLeavesOthersAndSetsItsSelection() {
        final StringContainer value = new StringContainer();
        // The maximum is raised because SWT's Spinner defaults to a maximum of 100, which 1500 and
        // 2000 would exceed.
        final Spinner spinner = create(parent(shell), spinner(max(999999), bind(value))).get(Spinner.class);

        value.set("1500");
        assertEquals(1500, spinner.getSelection());
        // A value that is not an integer leaves the spinner at 1500, and the container keeps its
        // text untouched.
        value.set("id=x");
        assertEquals(1500, spinner.getSelection());
        assertEquals("id=x", value.get());

        spinner.setSelection(2000);
        // setSelection fires no event, so select sends one. The value becomes the decimal string
        // "2000".
        select(spinner);
        assertEquals("2000", value.get());
    }

    @Test
    public void viewerSelectsTheEqualElementAndItsSelectionSetsTheValue() {
        final StringContainer value = new StringContainer();
        final TypesViewer viewer = create(parent(shell), viewer(TypesViewer.class, bind(value))).get(TypesViewer.class);

        value.set("name");
        // Setting the value selects the element equal to it.
        assertEquals("name", ((IStructuredSelection) viewer.getSelection()).getFirstElement());

        // JFace's setSelection notifies selection listeners, which is how the value becomes "css"
        // without a hand-sent event.
        viewer.setSelection(new StructuredSelection("css"));
        assertEquals("css", value.get());
    }

    @Test
    public void locatorMappersSplitOneValueBetweenTheComboAndTheText() {
        final StringContainer value = new StringContainer();
        // Only the second container is checked here.
        final SeleneseLocatorArgument locator = new SeleneseLocatorArgument(new StringContainer(), value);
        locator.createContents(shell);
        // Widgets are taken by position, index 1 as the combo and index 2 as the text, so a change
        // in child order breaks this test.
        final Control[] children = locator.getContainer().getChildren();
        final Combo combo = (Combo) children[1];
        final Text text = (Text) children[2];

        // Trace: "xpath=//a" is shown as xpath in the combo and //a in the text.
        value.set("xpath=//a");
        assertEquals("xpath", combo.getText());
        assertEquals("//a", text.getText());

        // setText sends Modify, so the value is rebuilt from the combo's prefix and the new text.
        text.setText("//b");
        assertEquals("xpath=//b", value.get());
        combo.select(combo.indexOf("css"));
        // combo.select fires no event, so select sends one. The prefix changes while the text
        // stays //b.
        select(combo);
        assertEquals("css=//b", value.get());
        assertEquals("//b", text.getText());

        // 다른 종류 인자의 값: 보여주는 동안 위젯의 이벤트가 값을 "id="로 바꾸면 안 된다
        value.set("plain");
        // Trace: "plain" carries no prefix the combo knows, so the combo shows id and the text is
        // emptied, yet the container still reads plain.
        assertEquals("plain", value.get());
        assertEquals("id", combo.getText());
        assertEquals("", text.getText());
    }

    @Test
    public void resultFindsByNameAndTheFirstMadeOfATypeParentsFirst() {
        final boolean[] pressed = { false };
        // The outer composite has a two-column grid and holds a spinner, the inner composite, a
        // viewer and a button, in that order.
        final CreationResult result = create(parent(shell),
                composite(name("outer"), fillHorizontal(), gridlayout(columns(2)),
                        spinner(),
                        composite(name("inner"), fillHorizontal()),
                        viewer(TypesViewer.class),
                        button(name("ok"), "OK", new SelectionAdapter() {
                            @Override
                            public void widgetSelected(final SelectionEvent e) {
                                pressed[0] = true;
                            }
                        })));
        final Composite outer = result.get("outer");
        final Composite inner = result.get("inner");

        // Lookup by type returns the first widget made of that type. Parents are made before their
        // children, so outer wins over inner.
        assertSame(outer, result.get(Composite.class));
        assertSame(outer.getChildren()[0], result.get(Spinner.class));
        assertSame(outer, inner.getParent());
        // A lookup by Viewer also matches its subclass TypesViewer.
        assertTrue(result.get(Viewer.class) instanceof TypesViewer);
        assertEquals(2, ((GridLayout) outer.getLayout()).numColumns);
        // Each use of fillHorizontal is expected to yield its own layout data rather than a shared
        // instance.
        assertNotSame(outer.getLayoutData(), inner.getLayoutData());

        // The explicit type argument is needed because get infers its return type, and a method
        // argument gives it nothing to infer from.
        select(result.<Button>get("ok"));
        assertTrue(pressed[0]);
    }
}
