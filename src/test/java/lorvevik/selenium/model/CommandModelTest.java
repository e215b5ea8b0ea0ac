/*
 * Exercises the Selenese and Command model in three ways. A JSON round trip goes through JsonUtils
 * and is read back with a plain Jackson ObjectMapper. A change to a nested command must bubble up
 * to the ObservableList that holds its parent. Clones must be deep and equality must go by
 * identity. The command helper builds a flat Command from a keyword and argument strings, and each
 * test composes its trees from it.
 */
package lorvevik.selenium.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import lorvevik.util.JsonUtils;
import lorvevik.util.ObservableList;

public class CommandModelTest {

    /**
     * Builds a command with no children; the callers add nesting through addCommands.
     */
    static Command command(final String keyword, final String... arguments) {
        final Command command = new Command();
        command.setKeyword(keyword);
        command.setArguments(Arrays.asList(arguments));
        return command;
    }

    @Test
    public void aScriptWithNestedCommandsReadsBackWithAPlainObjectMapper() throws Exception {
        final Selenese selenese = new Selenese();
        selenese.setName("login");
        selenese.setTarget("http://localhost/");
        selenese.setTimeout(5);
        selenese.setImportedSelenese(Arrays.asList("common/open.selenese"));
        final Command control = command("if", "true");
        control.setTitle("only when logged out");
        // The if command gets two children, so the read-back must keep nesting and argument order;
        // the check on get(1) below looks at the second child's two arguments.
        control.addCommands(command("click", "id=login"), command("type", "name=user", "kim"));
        selenese.setCommands(Arrays.asList(control, command("pause", "100")));
        final ByteArrayOutputStream json = new ByteArrayOutputStream();
        JsonUtils.write(json, selenese);

        final ObjectMapper mapper = new ObjectMapper();
        // Reading with a bare ObjectMapper, not JsonUtils, requires the written JSON to load
        // without any custom reader setup.
        final Selenese read = mapper.readValue(json.toByteArray(), Selenese.class);
        assertEquals("login", read.getName());
        assertEquals("http://localhost/", read.getTarget());
        assertEquals(5, read.getTimeout());
        assertEquals(Arrays.asList("common/open.selenese"), read.getImportedSelenese());
        assertEquals(2, read.getCommands().size());
        final Command readControl = read.getCommands().get(0);
        assertEquals("only when logged out", readControl.getTitle());
        assertEquals("if", readControl.getKeyword());
        assertEquals(Arrays.asList("name=user", "kim"), readControl.getCommands().get(1).getArguments());
        assertEquals(Arrays.asList("100"), read.getCommands().get(1).getArguments());

        // what the new-file wizard writes
        final Selenese empty = mapper.readValue("{}", Selenese.class);
        // An empty object must still give empty, non-null lists; a null list would make isEmpty
        // throw and fail the test.
        assertTrue(empty.getCommands().isEmpty() && empty.getImportedSelenese().isEmpty());
    }

    @Test
    public void anInPlaceChangeOfANestedCommandReachesTheListHoldingItsParent() {
        final Command child = command("click", "id=a");
        final Command parent = command("if", "true");
        parent.addCommands(child);
        final ObservableList<Command> list = new ObservableList<Command>(Arrays.asList(parent));
        // A one-element array lets the anonymous observer increment a counter that belongs to the
        // test method.
        final int[] notified = { 0 };
        list.addObserver(new Observer() {

            @Override
            public void update(final Observable o, final Object arg) {
                notified[0]++;
            }
        });

        // The edit is made on the child's arguments, two levels below the list, yet the list must
        // be notified exactly once.
        child.getArguments().set(0, "id=b");
        assertEquals(1, notified[0]);
        child.setTitle("click b");
        parent.getCommands().add(new Command());
        // The new title and the command added to the parent each notify once, so the count goes
        // from 1 to 3.
        assertEquals(3, notified[0]);
        child.setTitle("click b");
        assertEquals("no change, no notification", 3, notified[0]);
    }

    @Test
    public void cloneIsDeepAndCommandsAreEqualOnlyToThemselves() {
        final Command parent = command("if", "true");
        parent.addCommands(command("click", "id=a"));
        final Command clone = parent.clone();
        // Distinct child instances show the clone copied nested commands rather than sharing them.
        // The following set on the clone's arguments must leave the parent's id=a untouched.
        assertNotSame(parent.getCommands().get(0), clone.getCommands().get(0));
        assertEquals(Arrays.asList("id=a"), clone.getCommands().get(0).getArguments());
        clone.getCommands().get(0).getArguments().set(0, "id=b");
        assertEquals(Arrays.asList("id=a"), parent.getCommands().get(0).getArguments());

        // Two fresh commands have the same content, so only identity-based equals lets indexOf
        // find the second at index 1 instead of the first at 0.
        final Command first = new Command(), second = new Command();
        assertFalse(first.equals(second));
        assertEquals(1, Arrays.asList(first, second).indexOf(second));
    }
}
