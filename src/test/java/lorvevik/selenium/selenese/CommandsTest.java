/*
 * Pins the command catalog in Commands: the exact keywords per CommandType in order, and null for
 * a null or unknown keyword. The first test walks every listed keyword, checks its type,
 * description, argument count and default values, and collects the ArgumentType of each
 * specification. The catalog therefore has to use every ArgumentType at least once. The second
 * test checks the whole-number validators of pause and setTimeout, and that type's second argument
 * has no validator.
 */
package lorvevik.selenium.selenese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

import lorvevik.selenium.ExecutableCommand;

/**
 * The catalog rules that CommandDetailsPart and EditableCommandsViewer rest on.
 */
public class CommandsTest {

    @Test
    public void theCatalogHoldsExactlyTheListedCommandsAndEveryArgumentType() {
        // The lists are compared in order, so reordering the catalog fails here as well as adding
        // or removing a keyword.
        assertEquals(Arrays.asList("open", "click", "type", "selectWindow", "pause", "setTimeout", "runScript"),
                Commands.listOfCommands(CommandType.action));
        assertEquals(Arrays.asList("storeText", "storeAttribute"), Commands.listOfCommands(CommandType.accessor));
        assertEquals(Arrays.asList("assertTitle", "assertText"), Commands.listOfCommands(CommandType.assertion));
        assertEquals(Arrays.asList("if"), Commands.listOfCommands(CommandType.control));
        // Both lookups must give null rather than throw, for a null keyword as for one the catalog
        // does not list.
        assertNull(Commands.get(null));
        assertNull(Commands.get("verifyTitle"));

        final EnumSet<ArgumentType> types = EnumSet.noneOf(ArgumentType.class);
        for (final CommandType type : CommandType.values()) {
            for (final String keyword : Commands.listOfCommands(type)) {
                final ExecutableCommand command = Commands.get(keyword);
                assertEquals(type, command.getType());
                assertNotNull(keyword, command.getDesc());
                final List<ArgumentSpecification> specifications = command.getArgumentSpecifications();
                // CommandDetailsPart shows three argument fields
                assertTrue(keyword, specifications.size() <= 3);
                for (final ArgumentSpecification specification : specifications) {
                    types.add(specification.getType());
                    // an invalid argument is reset to the default, so the default must be valid
                    final ArgumentValidator validator = specification.getValidator();
                    assertNotNull(keyword, specification.getDefaultValue());
                    assertTrue(keyword, validator == null || validator.check(specification.getDefaultValue()) == null);
                }
            }
        }
        // A new ArgumentType constant with no command using it makes the collected set smaller
        // than allOf and fails this check.
        assertEquals(EnumSet.allOf(ArgumentType.class), types);
    }

    @Test
    public void millisecondsAndSecondsRefuseWhatIsNotAWholeNumber() {
        for (final String keyword : new String[] { "pause", "setTimeout" }) {
            final ArgumentValidator validator = Commands.get(keyword).getArgumentSpecifications().get(0).getValidator();
            // Each value must be refused: a fraction, a negative, a word, an empty string and a
            // twenty-digit number larger than a long can hold.
            for (final String invalid : new String[] { "1.5", "-1", "soon", "", "99999999999999999999" }) {
                assertNotNull(keyword + " " + invalid, validator.check(invalid));
            }
            assertNull(validator.check("250"));
        }
        // The second argument of type has no validator at all, so any text is accepted there.
        assertNull(Commands.get("type").getArgumentSpecifications().get(1).getValidator());
    }
}
