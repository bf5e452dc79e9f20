package uber.prime.utils;

/**
 * Number helpers: shared zero values, safe parsing and comparisons.
 */
public final class MathUtil {

    /**
     * Shared boxed zeros; compare them to other boxed values with equals.
     */
    public static final Integer INTEGER_ZERO = Integer.valueOf(0);
    public static final Long LONG_ZERO = Long.valueOf(0L);

    private MathUtil() {
    }

    public static Long valueOf(final long value) {
        return Long.valueOf(value);
    }

    public static long abs(final long value) {
        // Long.MIN_VALUE has no positive counterpart and comes back unchanged, still negative.
        return Math.abs(value);
    }

    public static long max(final long a, final long b) {
        return Math.max(a, b);
    }

    public static long min(final long a, final long b) {
        return Math.min(a, b);
    }

    public static int compareTo(final long a, final long b) {
        return Long.compare(a, b);
    }

    public static boolean isValidInteger(final String text) {
        try {
            // Null is parsed as "" and so fails like any non-number. Surrounding spaces are
            // allowed. Values past the int range, e.g. "2147483648", are not valid.
            Integer.parseInt(text == null ? "" : text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidLong(final String text) {
        try {
            Long.parseLong(text == null ? "" : text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The text as an int, or defaultValue when it is not one. */
    public static int parseInt(final String text, final int defaultValue) {
        // text.trim() runs only once isValidInteger has shown text is non-null; the text is parsed
        // twice.
        return isValidInteger(text) ? Integer.parseInt(text.trim()) : defaultValue;
    }

    /** The text as a long, or defaultValue when it is not one. */
    public static long parseLong(final String text, final long defaultValue) {
        return isValidLong(text) ? Long.parseLong(text.trim()) : defaultValue;
    }
}
