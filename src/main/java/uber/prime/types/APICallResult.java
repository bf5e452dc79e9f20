package uber.prime.types;

/**
 * The outcome of an API call: an error flag with a message, and optionally an error code,
 * an argument (e.g. the place of the problem) and the exception that caused it.
 */
public class APICallResult implements Displayable {

    private boolean error;
    private String message;
    /**
     * errorCode and argument start as "" and are never null. The arg fields start as null.
     */
    private String errorCode = "";
    private String argument = "";
    private Throwable exception;
    private String arg1;
    private String arg2;
    private String arg3;

    /** A successful result. */
    public APICallResult() {
        this(false, "");
    }

    /** A copy of another result. */
    public APICallResult(final APICallResult other) {
        // The copy shares the same exception object; the code and the three args are copied
        // afterwards.
        this(other.error, other.message, other.argument, other.exception);
        this.errorCode = other.errorCode;
        this.arg1 = other.getArg1();
        this.arg2 = other.getArg2();
        this.arg3 = other.getArg3();
    }

    /** An error with the given message. */
    public APICallResult(final String errorMessage) {
        this(true, errorMessage);
    }

    /** An error raised by the given exception: its message (or its class name when it has none). */
    public APICallResult(final Throwable cause) {
        // A null cause gives an error with an empty message. A cause without a message uses its
        // class name, e.g. "java.lang.NullPointerException".
        this(true, (cause == null) ? "" : (cause.getMessage() != null) ? cause.getMessage() : cause.getClass().getName(), "",
                cause);
    }

    /** An error with the given message caused by the given throwable (which may be null). */
    public APICallResult(final String errorMessage, final Throwable cause) {
        this(true, errorMessage, "", cause);
    }

    /**
     * An error with the given message and error code. The code is taken as text; it is typed
     * Object so that a null second argument selects the (message, cause) form.
     */
    public APICallResult(final String errorMessage, final Object errorCode) {
        this(true, errorMessage);
        this.errorCode = errorCode == null ? "" : errorCode.toString();
    }

    public APICallResult(final boolean error, final String message) {
        this(error, message, "", null);
    }

    public APICallResult(final boolean error, final String message, final String argument) {
        this(error, message, argument, null);
    }

    public APICallResult(final boolean error, final String message, final String argument, final Throwable exception) {
        this.error = error;
        // Unlike argument, message is stored as given and may be null; toDisplayable() allows for
        // that.
        this.message = message;
        this.argument = argument == null ? "" : argument;
        this.exception = exception;
    }

    public boolean isError() {
        return this.error;
    }

    public boolean isSuccess() {
        return !this.error;
    }

    public String getMessage() {
        return this.message;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode == null ? "" : errorCode;
    }

    public String getArgument() {
        return this.argument;
    }

    public Throwable getException() {
        return this.exception;
    }

    /** The first value the call hands back besides its outcome (e.g. an id it made); null when none. */
    public String getArg1() {
        return this.arg1;
    }

    /** The second value the call hands back; null when none. */
    public String getArg2() {
        return this.arg2;
    }

    /** The third value the call hands back; null when none. */
    public String getArg3() {
        return this.arg3;
    }

    public void setArg1(final String arg1) {
        this.arg1 = arg1;
    }

    public void setArg2(final String arg2) {
        this.arg2 = arg2;
    }

    public void setArg3(final String arg3) {
        this.arg3 = arg3;
    }

    @Override
    public String toDisplayable() {
        // For example, an error with code "E42" and message "bad" gives "ERROR E42: bad", and a
        // success with no message gives "OK".
        final StringBuilder sb = new StringBuilder(this.error ? "ERROR" : "OK");
        // errorCode is never null: it starts as "", and both the constructor and the setter map
        // null to "".
        if (!this.errorCode.isEmpty()) {
            sb.append(' ').append(this.errorCode);
        }
        if (this.message != null && !this.message.isEmpty()) {
            sb.append(": ").append(this.message);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
