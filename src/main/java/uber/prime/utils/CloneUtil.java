package uber.prime.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shallow copies of arrays, lists, sets, maps and Cloneable objects (null stays null).
 */
public final class CloneUtil {

    private CloneUtil() {
    }

    /** A shallow copy of the value. */
    @SuppressWarnings("unchecked")
    public static <T> T clone(final T value) {
        if (value == null) {
            return null;
        }
        if (value.getClass().isArray()) {
            final int length = Array.getLength(value);
            // The component type is kept, so a String[] copy stays a String[]. arraycopy also
            // handles primitive arrays.
            final Object copy = Array.newInstance(value.getClass().getComponentType(), length);
            System.arraycopy(value, 0, copy, 0, length);
            return (T) copy;
        }
        if (value instanceof List) {
            // Any List comes back as an ArrayList, any Set as a LinkedHashSet and any Map as a
            // LinkedHashMap. The source's concrete type and comparator are not kept, and the
            // elements are shared.
            return (T) new ArrayList<>((List<?>) value);
        }
        if (value instanceof Set) {
            return (T) new LinkedHashSet<>((Set<?>) value);
        }
        if (value instanceof Map) {
            return (T) new LinkedHashMap<>((Map<?, ?>) value);
        }
        if (value instanceof Cloneable) {
            try {
                // getMethod sees only a public clone(), so a Cloneable class whose clone() stays
                // protected ends up in the IllegalArgumentException. An exception thrown by
                // clone() is wrapped the same way.
                return (T) value.getClass().getMethod("clone").invoke(value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot clone a " + value.getClass().getName(), e);
            }
        }
        throw new IllegalArgumentException("Cannot clone a " + value.getClass().getName());
    }

    /** A shallow copy of the value, or of defaultValue when value is null. */
    public static <T> T clone(final T value, final T defaultValue) {
        // When both are null the answer is null.
        return clone(value == null ? defaultValue : value);
    }
}
