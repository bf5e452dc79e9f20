package uber.prime.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception text helpers.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /** The complete stack trace, causes included, as text. */
    public static String getFullStackTraceNoLimit(final Throwable t) {
        // Null answers "" so callers can log the result without a null check.
        if (t == null) {
            return "";
        }
        final StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
