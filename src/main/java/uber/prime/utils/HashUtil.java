package uber.prime.utils;

import java.util.Arrays;

/**
 * Hash codes for hashCode() implementations.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /** A hash of the values (arrays by content, null as 0). */
    public static int calculate(final Object... values) {
        // Arrays.deepHashCode hashes nested arrays by content and null as 0. Order counts:
        // calculate(a, b) and calculate(b, a) usually differ.
        return Arrays.deepHashCode(values);
    }

    /** The identity hash of the object. */
    public static int identityHash(final Object o) {
        // Ignores any overridden hashCode().
        return System.identityHashCode(o);
    }
}
