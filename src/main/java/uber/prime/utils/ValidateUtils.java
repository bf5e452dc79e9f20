package uber.prime.utils;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Guards that throw an IllegalArgumentException (or IllegalStateException for the caller checks) when a
 * condition the program rests on is violated. Messages may be format strings with arguments.
 */
public final class ValidateUtils {

    private ValidateUtils() {
    }

    /**
     * A null message gives the default. Without arguments the message is used verbatim, so a '%'
     * in it is not read as a format. With arguments, a bad format does not throw.
     */
    private static String message(final String defaultMessage, final Object message, final Object... args) {
        if (message == null) {
            return defaultMessage;
        }
        final String text = message.toString();
        return (args == null || args.length == 0) ? text : TextUtil.format(text, args);
    }

    // ------------------------------------------------------------------ nulls

    /** Throws if o is null; answers o. */
    public static <T> T notNull(final T o) {
        if (o == null) {
            throw new IllegalArgumentException("The validated object is null");
        }
        return o;
    }

    /** Throws with the (formatted) message if o is null; answers o. */
    public static <T> T notNull(final T o, final String message, final Object... args) {
        if (o == null) {
            throw new IllegalArgumentException(message("The validated object is null", message, args));
        }
        return o;
    }

    // ------------------------------------------------------------------ empties

    public static String notEmpty(final String s) {
        // Strings, collections, maps and object arrays reach their own overloads. All other types
        // go to the generic one.
        return notEmpty(s, "The validated string is empty");
    }

    public static String notEmpty(final String s, final String message, final Object... args) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException(message("The validated string is empty", message, args));
        }
        return s;
    }

    /** Throws if the value (an ID and the like) is null or empty (its isEmpty() answers true); answers it. */
    public static <T> T notEmpty(final T value) {
        return notEmpty(value, "The validated value is empty");
    }

    public static <T> T notEmpty(final T value, final String message, final Object... args) {
        if (value == null || isEmptyValue(value)) {
            throw new IllegalArgumentException(message("The validated value is empty", message, args));
        }
        return value;
    }

    private static boolean isEmptyValue(final Object value) {
        // Checked in this order: text length, array length (primitive arrays too), a public
        // no-argument isEmpty(), and finally an empty text form.
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(value) == 0;
        }
        try {
            final java.lang.reflect.Method isEmpty = value.getClass().getMethod("isEmpty");
            // Only Boolean.TRUE counts as empty; any other answer counts as present. A missing or
            // throwing isEmpty falls back to toString().
            return Boolean.TRUE.equals(isEmpty.invoke(value));
        } catch (ReflectiveOperationException e) {
            return value.toString().isEmpty();
        }
    }

    public static <T extends Collection<?>> T notEmpty(final T c) {
        return notEmpty(c, "The validated collection is empty");
    }

    public static <T extends Collection<?>> T notEmpty(final T c, final String message, final Object... args) {
        if (c == null || c.isEmpty()) {
            throw new IllegalArgumentException(message("The validated collection is empty", message, args));
        }
        return c;
    }

    public static <T extends Map<?, ?>> T notEmpty(final T m) {
        return notEmpty(m, "The validated map is empty");
    }

    public static <T extends Map<?, ?>> T notEmpty(final T m, final String message, final Object... args) {
        if (m == null || m.isEmpty()) {
            throw new IllegalArgumentException(message("The validated map is empty", message, args));
        }
        return m;
    }

    public static <T> T[] notEmpty(final T[] a) {
        return notEmpty(a, "The validated array is empty");
    }

    public static <T> T[] notEmpty(final T[] a, final String message, final Object... args) {
        if (a == null || a.length == 0) {
            throw new IllegalArgumentException(message("The validated array is empty", message, args));
        }
        return a;
    }

    // ------------------------------------------------------------------ booleans

    public static void isTrue(final boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("The validated expression is false");
        }
    }

    public static void isTrue(final boolean condition, final String message, final Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(message("The validated expression is false", message, args));
        }
    }

    public static void isFalse(final boolean condition) {
        if (condition) {
            throw new IllegalArgumentException("The validated expression is true");
        }
    }

    public static void isFalse(final boolean condition, final String message, final Object... args) {
        if (condition) {
            throw new IllegalArgumentException(message("The validated expression is true", message, args));
        }
    }

    // ------------------------------------------------------------------ equality and ranges

    /** Throws unless expected equals actual. */
    public static void isEqual(final Object expected, final Object actual) {
        // A null message means the default "Expected <a> but was <b>" text is used.
        isEqual(expected, actual, null);
    }

    public static void isEqual(final Object expected, final Object actual, final String message,
            final Object... args) {
        if (!same(expected, actual)) {
            throw new IllegalArgumentException(message("Expected <" + expected + "> but was <" + actual + ">",
                    message, args));
        }
    }

    /** Equal values; whole numbers of different boxed types (e.g. Integer 3 and Long 3) count as equal. */
    private static boolean same(final Object a, final Object b) {
        // Floating and mixed pairs fall back to equals, so Integer 3 differs from Double 3.0 and
        // from BigInteger 3.
        if (a instanceof Number && b instanceof Number && isWhole(a) && isWhole(b)) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    private static boolean isWhole(final Object n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    /** Same as isEqual; a collection checked against a whole number is checked by its size. */
    public static void isEquals(final Object expected, final Object actual, final String message,
            final Object... args) {
        // For example, isEquals(3, a list of three items, ...) passes. An expected value that is
        // not a whole number compares normally.
        final boolean size = isWhole(expected) && (actual instanceof Collection);
        isEqual(expected, size ? ((Collection<?>) actual).size() : actual, message, args);
    }

    public static void notEqual(final Object unexpected, final Object actual, final String message,
            final Object... args) {
        if (same(unexpected, actual)) {
            throw new IllegalArgumentException(message("The value must not be <" + actual + ">", message, args));
        }
    }

    /** Throws unless value &gt;= minimum. */
    public static long isGreaterThanOrEqual(final long minimum, final long value) {
        if (value < minimum) {
            throw new IllegalArgumentException("The value " + value + " is less than " + minimum);
        }
        return value;
    }

    /** Throws if value is negative; answers value. */
    public static long isNotNegative(final long value) {
        if (value < 0) {
            throw new IllegalArgumentException("The value cannot be negative: " + value);
        }
        return value;
    }

    // ------------------------------------------------------------------ other

    /** Always throws: marks a path that must never be reached. */
    public static void fail(final String message, final Object... args) {
        // This is declared void, so the compiler still treats code after the call as reachable. A
        // return or throw may still be needed there.
        throw new IllegalStateException(message("Failure", message, args));
    }

    /** Answers the optional's value, or throws with the message when it is missing. */
    public static <T> T getIfPresent(final UberOptional<T> optional, final String message, final Object... args) {
        // A null optional counts as missing.
        if (optional == null || optional.isMissing()) {
            throw new IllegalArgumentException(message("The value is missing", message, args));
        }
        return optional.get();
    }

    /** Marks a value that is computed for its side effects only (keeps compilers and readers quiet). */
    public static void neverUsed(final Object o) {
        // nothing: the call documents that the value is deliberately not used
    }

    /** Throws unless the call comes (directly or not) from a unit test. */
    public static void callerIsUnitTest() {
        // The test is by class name alone. Any frame from org.junit (JUnit 4 and 5 alike), or from
        // a class ending in Test or Tests, passes.
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            final String name = e.getClassName();
            if (name.startsWith("org.junit.") || name.endsWith("Test") || name.endsWith("Tests")) {
                return;
            }
        }
        throw new IllegalStateException("This method may only be called from a unit test");
    }

    /** Throws unless a class on the call stack implements (or extends) the named type. */
    public static void callerImplements(final String typeName) {
        // Every frame counts, including Thread and this class itself.
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            try {
                // The false flag loads the class without running its static initializers.
                final Class<?> clazz = Class.forName(e.getClassName(), false,
                        Thread.currentThread().getContextClassLoader());
                if (isA(clazz, typeName)) {
                    return;
                }
            } catch (ClassNotFoundException | LinkageError ex) {
                // skip frames whose class cannot be loaded
            }
        }
        throw new IllegalStateException("This method may only be called from a " + typeName);
    }

    private static boolean isA(final Class<?> clazz, final String typeName) {
        if (clazz == null) {
            return false;
        }
        // Names are compared in binary form, so a nested type must be given as Outer$Inner.
        if (clazz.getName().equals(typeName)) {
            return true;
        }
        // Interfaces are searched before the superclass, including interfaces inherited through
        // other interfaces.
        for (Class<?> i : clazz.getInterfaces()) {
            if (isA(i, typeName)) {
                return true;
            }
        }
        return isA(clazz.getSuperclass(), typeName);
    }
}
