package uber.prime.types;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.utils.UberOptional;

/**
 * The outcome of a call: either a result value (possibly absent) or an error message with an optional cause.
 *
 * @param <T> the type of the result value
 */
public final class UberCallResult<T> implements Displayable {

    private final T result;
    private final boolean error;
    private final String errorMessage;
    private final Throwable exception;

    private UberCallResult(final T result, final boolean error, final String errorMessage, final Throwable exception) {
        this.result = result;
        this.error = error;
        this.errorMessage = errorMessage;
        this.exception = exception;
    }

    /** A successful result with no value. */
    public static <T> UberCallResult<T> newInstance() {
        return new UberCallResult<>(null, false, "", null);
    }

    /** A successful result holding the value. */
    public static <T> UberCallResult<T> newInstance(final T result) {
        return new UberCallResult<>(result, false, "", null);
    }

    /** An error; the message may be a String.format pattern with arguments. */
    public static <T> UberCallResult<T> newError(final String format, final Object... args) {
        return new UberCallResult<>(null, true, formatMessage(format, args), null);
    }

    /** An error caused by the given throwable. */
    public static <T> UberCallResult<T> newError(final String message, final Throwable cause) {
        return new UberCallResult<>(null, true, message, cause);
    }

    private static String formatMessage(final String format, final Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }

    public boolean isError() {
        return this.error;
    }

    public boolean isOK() {
        return !this.error;
    }

    /** True when this is an error or holds no value. */
    public boolean isErrorOrMissing() {
        return this.error || this.result == null;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public Throwable getException() {
        return this.exception;
    }

    /** The value; missing for an error or an empty result. */
    public UberOptional<T> getResult() {
        return UberOptional.ofNullable(this.result);
    }

    /** The value of a successful result; an error result throws with its message. */
    public T unwrap() {
        if (this.error) {
            throw new UberRuntimeException(this.exception, "%s", this.errorMessage);
        }
        return this.result;
    }

    @Override
    public String toDisplayable() {
        return this.error ? "ERROR: " + this.errorMessage : "OK: " + this.result;
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
