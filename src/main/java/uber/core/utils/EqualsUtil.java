package uber.core.utils;

/**
 * Helpers for equals implementations.
 */
public final class EqualsUtil {

    private EqualsUtil() {
    }

    /** True only when both references are the same object. */
    public static boolean identityEquals(final Object self, final Object other) {
        // Two nulls compare equal; null and a non-null reference do not.
        return self == other;
    }
}
