/*
 * Checks that JsonUtils.write produces JSON that a plain ObjectMapper can read. The output must
 * also come back through JsonUtils.read with its non-ASCII text and its list intact. Input that is
 * not JSON must fail with Jackson's JsonParseException.
 */
package lorvevik.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtilsTest {

    /**
     * Public fields on a public static class with a default constructor let Jackson bind it
     * without accessors.
     */
    public static class Script {
        public String name;
        public List<String> importedSelenese;
    }

    @Test
    public void writtenJsonIsReadBackByReadAndByAPlainObjectMapper() throws IOException {
        final Script script = new Script();
        // A non-ASCII name checks that the text encoding survives both the write and each of the
        // readers.
        script.name = "로그인";
        script.importedSelenese = Arrays.asList("a.selenese");
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonUtils.write(out, script);

        // Reading into a Map shows that the field names are written unchanged as JSON keys.
        final Map<?, ?> plain = new ObjectMapper().readValue(out.toByteArray(), Map.class);
        assertEquals("로그인", plain.get("name"));
        assertEquals(Arrays.asList("a.selenese"), plain.get("importedSelenese"));

        final Script read = JsonUtils.read(new ByteArrayInputStream(out.toByteArray()), Script.class);
        assertEquals("로그인", read.name);
        assertEquals(script.importedSelenese, read.importedSelenese);
    }

    @Test(expected = JsonParseException.class)
    public void textThatIsNotJsonFailsWithJsonParseException() throws IOException {
        // The parse error is expected to propagate as JsonParseException itself, not wrapped in
        // another exception.
        JsonUtils.read(new ByteArrayInputStream("not json".getBytes(StandardCharsets.UTF_8)), Script.class);
    }
}
