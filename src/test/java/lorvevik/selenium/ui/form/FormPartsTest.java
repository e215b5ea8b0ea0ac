/*
 * Builds the Selenese form parts on a real SWT Shell with a ManagedForm, gives them a Selenese
 * model and drives them as a user would, by setting widget text or firing Selection events. setUp
 * gives each test a fresh shell and form, tearDown disposes the shell, and the selenese field is
 * the model. The tests cover the overview fields' dirty and commit cycle and moving and deleting
 * imported selenese. They also cover CommandDetailsPart's type, keyword and argument editing with
 * locator prefixes, the warning dialogs, dirtiness after nested edits in CommandsPart, and when
 * indent is enabled. details and shown are the helpers for the command detail tests.
 */
package lorvevik.selenium.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.ManagedForm;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorvevik.selenium.model.Command;
import lorvevik.selenium.model.Selenese;
import lorvevik.selenium.selenese.CommandType;
import lorvevik.selenium.selenese.Commands;
import lorvevik.selenium.ui.action.CommandActionFactory;
import lorvevik.selenium.ui.dialog.ImportedSeleneseWarningDialog;
import lorvevik.selenium.ui.dialog.PrerequisitesWarningDialog;
import lorvevik.selenium.ui.widget.EditableCommandsViewer;
import static lorvevik.selenium.ui.Widgets.button;
import static lorvevik.selenium.ui.Widgets.find;

/**
 * The parts of the Selenese form page in a ManagedForm, editing a model as the editor does.
 */
public class FormPartsTest {

    Shell shell;
    ManagedForm form;
    Selenese selenese = new Selenese();

    @Before
    public void setUp() {
        // Display.getDefault gives the display of the current thread, so every widget the tests
        // create belongs to the thread that runs them.
        shell = new Shell(Display.getDefault());
        form = new ManagedForm(shell);
    }

    @After
    public void tearDown() {
        shell.dispose();
    }

    @Test
    public void overviewTurnsDirtyOnTypingAndCommitsIntoTheModel() {
        selenese.setName("login");
        selenese.setTimeout(5);
        final OverviewPart part = new OverviewPart(null);
        form.addPart(part);
        form.setInput(selenese);
        // Loading the model alone must leave the form clean; only edits in the widgets may make it
        // dirty.
        assertFalse(form.isDirty());

        // The indexes below rely on find's depth-first order giving name, target and timeout
        // fields in that order.
        final List<Text> texts = find(form.getForm().getBody(), Text.class);
        assertEquals("login", texts.get(0).getText());
        texts.get(1).setText("file:///tmp/");
        texts.get(2).setText("30");
        assertTrue(form.isDirty());

        form.commit(true);
        assertFalse(form.isDirty());
        assertEquals("file:///tmp/", selenese.getTarget());
        // The timeout text 30 is committed as the int 30, and the commit clears the dirty flag.
        assertEquals(30, selenese.getTimeout());

        // a timeout that is no number keeps the saved one, and the other fields are still committed
        texts.get(0).setText("logout");
        texts.get(2).setText("abc");
        form.commit(true);
        assertEquals("logout", selenese.getName());
        assertEquals(30, selenese.getTimeout());
        // After the failed parse, the widget also shows the saved 30 again, so the screen agrees
        // with the model.
        assertEquals("30", texts.get(2).getText());
    }

    @Test
    public void importedSeleneseButtonsEditTheListAndCommitIt() {
        selenese.getImportedSelenese().addAll(Arrays.asList("a.selenese", "b.selenese", "c.selenese", "d.selenese"));
        final ImportedSelenesePart part = new ImportedSelenesePart(null);
        form.addPart(part);
        form.setInput(selenese);
        final Composite body = form.getForm().getBody();

        // The list starts as a, b, c, d; moving b up gives b, a, c, d and makes the form dirty.
        part.viewer.setSelection(new StructuredSelection("b.selenese"));
        button(body, "위로").notifyListeners(SWT.Selection, null);
        assertTrue(form.isDirty());
        // two together: down, down again at the end (no move), then up
        part.viewer.setSelection(new StructuredSelection(new Object[] { "a.selenese", "c.selenese" }));
        button(body, "아래로").notifyListeners(SWT.Selection, null);
        // The first press gives b, d, a, c. In that order c is last, so the second press must
        // leave the whole selection in place and not move a down on its own.
        button(body, "아래로").notifyListeners(SWT.Selection, null);
        assertEquals(Arrays.asList("b.selenese", "d.selenese", "a.selenese", "c.selenese"), part.viewer.getInput());
        part.viewer.setSelection(new StructuredSelection(new Object[] { "d.selenese", "a.selenese" }));
        // d and a move up together: b, d, a, c becomes d, a, b, c.
        button(body, "위로").notifyListeners(SWT.Selection, null);
        // the older actions move the same way
        part.viewer.setSelection(new StructuredSelection(new Object[] { "b.selenese", "c.selenese" }));
        // With c at the end, the down action moves nothing, as the button did. The up action then
        // gives d, b, c, a.
        CommandActionFactory.downPrerequisiteAction(part.viewer).run();
        CommandActionFactory.upPrerequisiteAction(part.viewer).run();
        part.viewer.setSelection(new StructuredSelection("c.selenese"));
        // Deleting c leaves d, b, a, the list that the commit must write into the model.
        button(body, "삭제").notifyListeners(SWT.Selection, null);
        form.commit(true);
        assertEquals(Arrays.asList("d.selenese", "b.selenese", "a.selenese"), selenese.getImportedSelenese());
    }

    /**
     * Builds a CommandDetailsPart outside the form's part list. It initializes the part, creates
     * its contents in a fresh composite, then selects the command, in the order the details tests
     * rely on before using its fields.
     */
    CommandDetailsPart details(final Command command) {
        final CommandDetailsPart part = new CommandDetailsPart();
        part.initialize(form);
        part.createContents(new Composite(shell, SWT.NONE));
        part.selectionChanged(null, new StructuredSelection(command));
        return part;
    }

    @Test
    public void detailsChangeTypeActionAndArgumentsOfTheSelectedCommand() {
        final Command command = new Command();
        command.setKeyword("pause");
        command.getArguments().add("soon");
        final CommandDetailsPart part = details(command);
        final String defaultWait = Commands.get("pause").getArgumentSpecifications().get(0).getDefaultValue();
        // pause got "soon", which its validator refuses, so selecting the command replaced it by
        // the specification's default.
        assertEquals("an invalid value is reset to the default", Arrays.asList(defaultWait), command.getArguments());
        // A pause argument is shown in a Spinner, whose selection must equal the parsed default.
        assertEquals("and shown", Integer.parseInt(defaultWait), shown(part.args[0], Spinner.class).getSelection());

        // The part's Controller fields are set directly, as a widget binding would set them. Each
        // set must reach the command at once, with no commit.
        part.title.set("wait a bit");
        part.args[0].setValue("250");
        assertEquals("wait a bit", command.getTitle());
        assertEquals(Arrays.asList("250"), command.getArguments());

        // Choosing the assertion type refills the keyword candidates with exactly the catalog's
        // assertion list.
        part.actionType.set(CommandType.assertion.toString());
        assertEquals(Commands.listOfCommands(CommandType.assertion), part.actionCandidatesViewer.getInput());
        part.action.set("assertText");
        assertEquals("assertText", command.getKeyword());
        // The command grows to two arguments, matching the two argument specifications assertText
        // has.
        assertEquals(2, command.getArguments().size());
        assertEquals(Commands.get("assertText").getDesc(), part.actionDesc.get());

        part.action.set("assertTitle");
        // assertTitle has a single specification, so the list shrinks from 2 to 1.
        assertEquals("arguments without a specification are removed", 1, command.getArguments().size());

        final Command added = new Command();
        part.selectionChanged(null, new StructuredSelection(added));
        part.action.set("type");
        shown(part.args[0], Text.class).setText("user");
        // The Text holds only the value "user"; the stored argument carries the prefix id= in
        // front of it, which gives id=user.
        assertEquals("the typed locator keeps every character", "id=user", added.getArguments().get(0));
    }

    @Test
    public void locatorAndWindowArgumentsWithoutASeparatorKeepWhatTheUserEnters() {
        final Command type = new Command(), window = new Command();
        type.setKeyword("type");
        type.getArguments().addAll(Arrays.asList("", ""));
        final CommandDetailsPart part = details(type);
        shown(part.args[0], Text.class).setText("user");
        assertEquals("id=user", type.getArguments().get(0));
        part.args[0].setValue("//form");
        // Choosing xpath in the strategy Combo rebuilds the argument from the value //form set
        // just before.
        choose(shown(part.args[0], Combo.class), "xpath");
        assertEquals("xpath=//form", type.getArguments().get(0));

        window.setKeyword("selectWindow");
        window.getArguments().add("");
        part.selectionChanged(null, new StructuredSelection(window));
        choose(shown(part.args[0], Combo.class), "title");
        // With an empty value, choosing title must still store the prefix alone.
        assertEquals("title=", window.getArguments().get(0));
        part.args[0].setValue("");
        shown(part.args[0], Text.class).setText("Home");
        // After setValue clears the argument, typing Home is expected to give url=Home, not
        // title=Home, so the earlier title choice is not kept.
        assertEquals("url=Home", window.getArguments().get(0));
    }

    /**
     * In SWT a programmatic select sends no Selection event, so the event is fired by hand to run
     * the part's listener.
     */
    static void choose(final Combo combo, final String item) {
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Selection, null);
    }

    @Test
    public void theWarningDialogsShowTheirTitle() {
        for (final TitleAreaDialog dialog : new TitleAreaDialog[] { new ImportedSeleneseWarningDialog(shell, Arrays.asList("a")),
                new PrerequisitesWarningDialog(shell, Arrays.asList("a")) }) {
            dialog.create();
            // create builds the dialog's shell without opening it, so the check needs no modal
            // event loop; close then disposes it.
            assertTrue(find(dialog.getShell(), Label.class).stream().anyMatch(label -> "경고".equals(label.getText())));
            dialog.close();
        }
    }

    /** The widget of the argument's current type: the only one whose container is not hidden. */
    static <T extends Control> T shown(final Composite argument, final Class<T> type) {
        for (final T widget : find(argument, type)) {
            if (widget.getParent().getVisible()) {
                return widget;
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void editingANestedCommandInPlaceMakesTheCommandsPartDirtyAndSaveWritesIt() {
        final Command control = new Command();
        control.setKeyword("if");
        control.addCommands(new Command());
        selenese.getCommands().add(control);

        // The part's fields are wired by hand instead of through form creation, and setFormInput
        // then loads the model into the viewer.
        final CommandsPart part = new CommandsPart(null);
        part.managedForm = form;
        part.commandsViewer = new EditableCommandsViewer(shell, SWT.NONE);
        part.commandDetailsPart = new CommandDetailsPart();
        part.commandDetailsPart.initialize(form);
        part.setFormInput(selenese);
        assertFalse(part.isDirty());

        @SuppressWarnings("unchecked")
        final List<Command> edited = (List<Command>) part.commandsViewer.getViewer().getInput();
        edited.get(0).getCommands().get(0).setTitle("nested");
        assertTrue(part.isDirty());

        part.commit(true);
        // The commit must carry the nested title into the model's own command tree.
        assertEquals("nested", selenese.getCommands().get(0).getCommands().get(0).getTitle());
    }

    @Test
    public void indentIsOfferedOnlyRightAfterAControlCommand() {
        final EditableCommandsViewer editable = new EditableCommandsViewer(shell, SWT.NONE);
        final Command control = new Command(), plain = new Command(), last = new Command();
        control.setKeyword("if");
        plain.setKeyword("click");
        editable.getViewer().setInput(new ArrayList<Command>(Arrays.asList(control, plain, last)));
        // The indent button is found by its label >>.
        final Button indent = button(editable, ">>");

        editable.getViewer().setSelection(new StructuredSelection(plain));
        assertTrue(indent.getEnabled());
        editable.getViewer().setSelection(new StructuredSelection(last));
        assertFalse(indent.getEnabled());
        editable.getViewer().setSelection(new StructuredSelection(control));
        assertFalse(indent.getEnabled());
    }
}
