/*
 * Wraps a message, a cause or both in an UberException.
 */
package com.caldanix.rge.main;

import uber.prime.exceptions.UberException;

/**
 * An exception for SmartHost main methods.
 */
public class RgeSmartHostMainException extends UberException {
    private static final long serialVersionUID = 1L;

    public RgeSmartHostMainException(final String message) {
        super(message);
    }

    public RgeSmartHostMainException(final String message, final Throwable cause) {
        // The message is passed as the argument to a "%s" pattern, so any % signs in it are not
        // read as format specifiers.
        super(cause, "%s", message);
    }

    public RgeSmartHostMainException(final Throwable cause) {
        super(cause);
    }

}
