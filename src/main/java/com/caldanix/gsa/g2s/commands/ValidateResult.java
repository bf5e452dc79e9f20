package com.caldanix.gsa.g2s.commands;

/**
 * The outcome of checking a command: success, or a G2S error code (the argument) with its text.
 */
public final class ValidateResult {

    /** No error. */
    public static final ValidateResult SUCCESS = new ValidateResult(null, null);

    private final String errorCode;
    private final String message;

    /** An error with this G2S error code and text. */
    public ValidateResult(final String errorCode, final String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /** An error with only a text (no G2S error code). */
    public ValidateResult(final String message) {
        // The code is an empty string rather than null, so isError() is true for a text-only error
        // and getArgument() returns the empty string.
        this("", message);
    }

    /** The G2S error code of the error. */
    public String getArgument() {
        return this.errorCode;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isError() {
        // Only a null code means success, and only SUCCESS is built with one here.
        return this.errorCode != null;
    }

    @Override
    public String toString() {
        return isError() ? this.errorCode + ": " + this.message : "success";
    }
}
