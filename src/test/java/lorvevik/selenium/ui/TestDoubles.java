package lorvevik.selenium.ui;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Test doubles of workbench interfaces: each answers the methods named in its map, and null, false or 0
 * otherwise, and adapt to their own type; "setAttribute" calls are recorded into the map under the attribute's name.
 */
public class TestDoubles {

    @SuppressWarnings("unchecked")
    public static <T> T of(final Class<T> type, final Object... answers) {
        final Map<String, Object> map = new HashMap<String, Object>();
        // Answers alternate method name and value; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < answers.length; i += 2) {
            map.put((String) answers[i], answers[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            final String name = method.getName();
            if (name.equals("setAttribute")) {
                map.put((String) args[0], args[1]);
                return null;
            }
            if (name.equals("getAttribute")) {
                // When the attribute is unset, the caller's default, the second argument, is
                // returned.
                return map.containsKey(args[0]) ? map.get(args[0]) : args[1];
            }
            if (name.equals("getAdapter")) {
                // The double adapts only to a type it implements, and answers null otherwise.
                return ((Class<?>) args[0]).isInstance(proxy) ? proxy : null;
            }
            if (name.equals("getAttributes")) {
                return map;
            }
            // Named answers are checked before the equals, hashCode and default handling, so they
            // override them.
            if (map.containsKey(name)) {
                return map.get(name);
            }
            final Class<?> r = method.getReturnType();
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            if (r == boolean.class) {
                return Boolean.FALSE;
            }
            // A proxy must not return null for a primitive result, so int and long get boxed
            // zeros.
            return r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        });
    }
}
