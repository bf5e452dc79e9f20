package com.caldanix.core.exceptions;

/**
 * Exception that carries the exception it was raised for (its reason), so callers can look into the
 * underlying failure when explaining it. It is unchecked: methods declare it where they raise it, and
 * callers catch it where they can explain it.
 */
public class CaldaNixEmbeddedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CaldaNixEmbeddedException(final String message) {
        super(message);
    }

    public CaldaNixEmbeddedException(final String message, final Throwable reason) {
        super(message, reason);
    }

    /** The exception this one was raised for, or null. */
    public Throwable getReason() {
        return getCause();
    }

    @Override
    public String toString() {
        final Throwable reason = getReason();
        return reason == null ? super.toString() : super.toString() + " [reason: " + reason + "]";
    }
}
