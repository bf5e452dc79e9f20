package com.caldanix.gsa.common.services.filingcabinet;

import uber.prime.exceptions.UberRuntimeException;

/**
 * The filing cabinet cannot file or read a value.
 */
public class FilingCabinetServiceRuntimeException extends UberRuntimeException {

    /**
     * Fixed so the serialized form stays compatible while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param format the message format
     * @param args the message arguments
     */
    public FilingCabinetServiceRuntimeException(final String format, final Object... args) {
        // The superclass builds the message from the format and its arguments.
        super(format, args);
    }

    /**
     * Creates the exception.
     *
     * @param cause the cause
     * @param format the message format
     * @param args the message arguments
     */
    public FilingCabinetServiceRuntimeException(final Throwable cause, final String format, final Object... args) {
        // Keeps the underlying failure as the cause, so its stack trace is reported too.
        super(cause, format, args);
    }
}
