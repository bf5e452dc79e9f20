package uber.prime.exceptions;

import java.util.IllegalFormatException;

/**
 * The framework's base unchecked exception; the message may be a String.format pattern with arguments.
 */
public class UberRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UberRuntimeException(final String message) {
        super(message);
    }

    public UberRuntimeException(final String format, final Object... args) {
        super(format(format, args));
    }

    public UberRuntimeException(final Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public UberRuntimeException(final Throwable cause, final String format, final Object... args) {
        super(format(format, args), cause);
    }

    /**
     * Formats the message with String.format when arguments are given; a pattern that does not fit
     * its arguments is kept as is with the arguments appended, so building an exception never throws.
     */
    static String format(final String format, final Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format + " " + java.util.Arrays.deepToString(args);
        }
    }
}
