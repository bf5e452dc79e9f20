package uber.prime.exceptions;

/**
 * The framework's base checked exception; the message may be a String.format pattern with arguments.
 */
public class UberException extends Exception {

    private static final long serialVersionUID = 1L;

    public UberException() {
        super();
    }

    public UberException(final String message) {
        super(message);
    }

    public UberException(final String format, final Object... args) {
        super(UberRuntimeException.format(format, args));
    }

    public UberException(final Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public UberException(final Throwable cause, final String format, final Object... args) {
        super(UberRuntimeException.format(format, args), cause);
    }
}
