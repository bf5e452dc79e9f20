package com.caldanix.gsa.g2s.transport.types;

import uber.prime.types.APICallResult;

/**
 * The outcome of handing a G2S message to the transport: success, or an error with its text and, when the
 * failure is a G2S one, its G2S error code (e.g. {@code G2S_MSX003} when the channel is not on-line).
 */
public class TransportAPICallResult extends APICallResult {

    /**
     * A success.
     */
    public TransportAPICallResult() {
        super();
    }

    /**
     * An error.
     *
     * @param errorMessage what failed
     */
    public TransportAPICallResult(final String errorMessage) {
        super(errorMessage);
    }

    /**
     * A success or an error.
     *
     * @param error true for an error
     * @param message the text
     */
    public TransportAPICallResult(final boolean error, final String message) {
        // With error false this is a success whose message is ignored by getErrorText.
        super(error, message);
    }

    /**
     * An error with its G2S error code.
     *
     * @param errorMessage what failed
     * @param errorCode the G2S error code
     */
    public TransportAPICallResult(final String errorMessage, final String errorCode) {
        // The code is kept by APICallResult, apart from the text.
        super(errorMessage, errorCode);
    }

    /**
     * A copy of another result.
     *
     * @param other the result
     */
    public TransportAPICallResult(final APICallResult other) {
        super(other);
    }

    /**
     * Gets the text of an error, empty on success.
     *
     * @return the text
     */
    public String getErrorText() {
        // On success this gives "" rather than the message, so a success text is never reported as
        // an error.
        return isError() ? getMessage() : "";
    }
}
