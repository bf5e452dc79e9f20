package uber.prime.utils;

/**
 * Boolean text checks.
 */
public final class BooleanUtil {

    private BooleanUtil() {
    }

    /** True when the text is "true" or "false" (any case, surrounding blanks allowed). */
    public static boolean isValidBoolean(final String text) {
        if (text == null) {
            return false;
        }
        // Blanks are trimmed first, so " TRUE " is accepted, but "yes" or "1" is not.
        final String t = text.trim();
        return "true".equalsIgnoreCase(t) || "false".equalsIgnoreCase(t);
    }
}
