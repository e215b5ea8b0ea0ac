/*
 * Runs the command handlers against a real CommandsViewer whose input is an ObservableList of
 * three root commands a, b and c, where only a is an if command. setUp builds an ExecutionEvent
 * whose active editor is a chain of TestDoubles: editor, site, and the viewer as selection
 * provider. The same chain leads through the workbench window and workbench to the operation
 * history kept in history, so undo and redo can be driven directly. run selects one element and
 * executes a handler with that shared event. The tests cover add, move, remove, indent, dedent,
 * copy, paste and cut with undo and redo.
 */
package lorvevik.selenium.ui.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.operations.IWorkbenchOperationSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorvevik.selenium.model.Command;
import lorvevik.selenium.ui.TestDoubles;
import lorvevik.selenium.ui.viewer.CommandsViewer;
import lorvevik.util.ObservableList;

/**
 * The command handlers on a real CommandsViewer that the editor's site hands out as selection provider.
 */
public class CommandsHandlersTest {

    Shell shell;
    CommandsViewer viewer;
    ObservableList<Command> input = new ObservableList<Command>();
    /**
     * A real history, so the cut test can undo and redo what a handler executed.
     */
    IOperationHistory history = new DefaultOperationHistory();
    ExecutionEvent event;
    /**
     * a gets the keyword if, which makes it the one command that b can be indented under.
     */
    Command a = command("a", "if"), b = command("b", null), c = command("c", null);

    static Command command(final String title, final String keyword) {
        final Command command = new Command();
        command.setTitle(title);
        command.setKeyword(keyword);
        return command;
    }

    @Before
    public void setUp() {
        shell = new Shell(Display.getDefault());
        viewer = new CommandsViewer(shell);
        input.addAll(Arrays.asList(a, b, c));
        viewer.setInput(input);
        // as CommandsPart does, the tree follows its input
        input.addObserver((o, arg) -> viewer.refresh());
        final IWorkbench workbench = TestDoubles.of(IWorkbench.class, "getOperationSupport",
                TestDoubles.of(IWorkbenchOperationSupport.class, "getOperationHistory", history));
        final IEditorSite site = TestDoubles.of(IEditorSite.class, "getSelectionProvider", viewer,
                "getWorkbenchWindow", TestDoubles.of(IWorkbenchWindow.class, "getWorkbench", workbench));
        final EvaluationContext context = new EvaluationContext(null, new Object());
        // The handlers reach the viewer through the active editor variable, which holds the head
        // of the double chain.
        context.addVariable(ISources.ACTIVE_EDITOR_NAME, TestDoubles.of(IEditorPart.class, "getSite", site));
        event = new ExecutionEvent(null, Collections.emptyMap(), null, context);
    }

    @After
    public void tearDown() {
        shell.dispose();
    }

    void run(final AbstractHandler handler, final Object selected) throws Exception {
        // The viewer is also the site's selection provider, so this selection is what the handler
        // sees.
        viewer.setSelection(new StructuredSelection(selected));
        handler.execute(event);
    }

    @Test
    public void addInsertsRightAfterTheSelectionAndSelectsTheNewCommand() throws Exception {
        run(new AddCommandHandler(), a);
        // The new command is read back from the selection, where the handler is expected to have
        // moved it.
        final Object added = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        assertEquals(Arrays.asList(a, added, b, c), input);
        // Four tree items show that the refresh observer picked up the insert.
        assertEquals(4, viewer.getTree().getItemCount());
    }

    @Test
    public void moveStopsAtTheEndsAndRemoveDropsTheSelection() throws Exception {
        // a is first and c is last, so both moves must leave a, b, c unchanged.
        run(new MoveUpCommandHandler(), a);
        run(new MoveDownCommandHandler(), c);
        assertEquals(Arrays.asList(a, b, c), input);
        // Moving a down gives b, a, c; moving c up then gives b, c, a.
        run(new MoveDownCommandHandler(), a);
        run(new MoveUpCommandHandler(), c);
        assertEquals(Arrays.asList(b, c, a), input);
        // Removing c from b, c, a leaves b, a.
        run(new RemoveCommandHandler(), c);
        assertEquals(Arrays.asList(b, a), input);
    }

    @Test
    public void indentNestsUnderThePreviousCommandAndDedentTakesItBackAfterItsParent() throws Exception {
        // b follows a, an if command, so it becomes a's only child and leaves the root list.
        run(new IndentCommandHandler(), b);
        assertEquals(Arrays.asList(a, c), input);
        assertEquals(Arrays.asList(b), a.getCommands());
        // a is now first, with no previous command, so indenting it leaves the roots a, c
        // unchanged.
        run(new IndentCommandHandler(), a);
        assertEquals(Arrays.asList(a, c), input);

        // b now sits under a, so the tree is expanded before b is selected in it.
        viewer.expandAll();
        run(new DedentCommandHandler(), b);
        // Dedent puts b right after its parent a, which restores a, b, c and leaves a with no
        // children.
        assertEquals(Arrays.asList(a, b, c), input);
        assertEquals(0, a.getCommands().size());
        // a root command stays where it is
        run(new DedentCommandHandler(), c);
        assertEquals(Arrays.asList(a, b, c), input);
    }

    @Test
    public void pasteInsertsCopiesAfterTheTarget() throws Exception {
        // The local selection transfer is shared across the JVM, so it is cleared to keep an
        // earlier test's copy from being pasted.
        LocalSelectionTransfer.getTransfer().setSelection(null);
        run(new PasteCommandHandler(), c);
        assertEquals("nothing copied yet, nothing pasted", Arrays.asList(a, b, c), input);

        run(new CopyCommandHandler(), a);
        run(new PasteCommandHandler(), c);
        assertEquals(4, input.size());
        // The command at index 3 is a new instance with a's title and keyword, so paste inserts a
        // copy after c rather than a itself.
        assertNotSame(a, input.get(3));
        assertEquals("a", input.get(3).getTitle());
        assertEquals("if", input.get(3).getKeyword());
    }

    @Test
    public void cutRemovesFromTheSelectionsListAndUndoPutsItBack() throws Exception {
        // b is first indented under a, so cut has to remove it from a's child list rather than
        // from the roots.
        run(new IndentCommandHandler(), b);
        viewer.expandAll();
        run(new CutCommandHandler(), b);
        assertEquals(Collections.emptyList(), a.getCommands());
        // Undo and redo go through the shared history, so the cut must have been executed there as
        // an operation.
        history.undo(IOperationHistory.GLOBAL_UNDO_CONTEXT, null, null);
        assertEquals(Arrays.asList(b), a.getCommands());
        history.redo(IOperationHistory.GLOBAL_UNDO_CONTEXT, null, null);
        assertEquals(Collections.emptyList(), a.getCommands());

        run(new PasteCommandHandler(), c);
        // The roots are a, c after the indent, so pasting after c gives a, c, b: the cut command's
        // copy lands at index 2 and c stays at index 1.
        final List<Command> pasted = input.subList(2, 3);
        assertEquals("b", pasted.get(0).getTitle());
        assertSame(c, input.get(1));
    }
}
