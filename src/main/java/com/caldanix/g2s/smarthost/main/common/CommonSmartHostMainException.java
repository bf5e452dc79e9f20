package com.caldanix.g2s.smarthost.main.common;

import uber.prime.exceptions.UberException;

/**
 * Exception thrown when a problem occurs executing a common host main operation.
 */
public class CommonSmartHostMainException extends UberException {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Create an instance with the given message.
     *
     * @param message
     *            the message
     */
    public CommonSmartHostMainException(final String message) {
        super(message);
    }

    /**
     * Create an instance with the given message and cause.
     *
     * @param message
     *            the message
     * @param cause
     *            the cause
     */
    public CommonSmartHostMainException(final String message, final Throwable cause) {
        // The message goes in as a "%s" argument rather than as the format itself, so percent
        // signs in it are not read as format specifiers.
        super(cause, "%s", message);
    }

    /**
     * Create an instance with the given cause.
     *
     * @param cause
     *            the cause
     */
    public CommonSmartHostMainException(final Throwable cause) {
        super(cause);
    }
}
