package com.caldanix.gsa.g2s.transport.types;

import uber.prime.types.APICallResult;

/**
 * The outcome of handing a message to the transport without waiting for its answer: whether it was accepted,
 * and the exception that stopped it, if any.
 */
public class AsyncTransportAPICallResult extends TransportAPICallResult {

    /**
     * Null on success and on errors built without a cause.
     */
    private final Throwable exception;

    /**
     * An error.
     *
     * @param errorMessage what failed
     */
    public AsyncTransportAPICallResult(final String errorMessage) {
        super(errorMessage);
        this.exception = null;
    }

    /**
     * An error caused by an exception.
     *
     * @param errorMessage what failed
     * @param exception the cause
     */
    public AsyncTransportAPICallResult(final String errorMessage, final Throwable exception) {
        super(errorMessage);
        this.exception = exception;
    }

    /**
     * The outcome of another call (e.g. an immediate send).
     *
     * @param other the outcome
     */
    public AsyncTransportAPICallResult(final APICallResult other) {
        super(other);
        // Takes the other result's exception, so the cause survives the copy.
        this.exception = other.getException();
    }

    /**
     * Gets the exception that stopped the send.
     *
     * @return the exception, null when none
     */
    @Override
    public Throwable getException() {
        // Overridden so the value kept by this class is the one reported.
        return this.exception;
    }
}
