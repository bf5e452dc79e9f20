package com.caldanix.gsa.common.transport;

/**
 * A failure of the G2S/S2S transport: a message could not be delivered or its answer not read.
 */
public class GsaTransportException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message what failed
     */
    public GsaTransportException(final String message) {
        super(message);
    }

    /**
     * Creates the exception.
     *
     * @param message what failed
     * @param cause the cause
     */
    public GsaTransportException(final String message, final Throwable cause) {
        // The cause is kept as the chained cause, readable through getCause, so the underlying
        // failure stays visible to handlers.
        super(message, cause);
    }
}
