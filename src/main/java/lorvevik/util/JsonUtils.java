/*
 * Reads and writes JSON through one shared Jackson ObjectMapper that indents its output.
 */
package lorvevik.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Jackson으로 JSON을 읽고 씁니다.
 */
public class JsonUtils {

    /**
     * The mapper is configured once here and then only used, and Jackson allows sharing it between
     * threads in that state.
     */
    protected static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    public static <T> T read(final InputStream in, final Class<T> type) throws IOException {
        return MAPPER.readValue(in, type);
    }

    public static void write(final OutputStream out, final Object value) throws IOException {
        MAPPER.writeValue(out, value);
    }
}
