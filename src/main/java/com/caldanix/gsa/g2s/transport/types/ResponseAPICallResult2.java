package com.caldanix.gsa.g2s.transport.types;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;

import uber.prime.types.APICallResult;

/**
 * The outcome of a request that expects one response class: the typed response, or the error (including a
 * response of another class than the expected one).
 *
 * @param <T> the expected response class
 */
public class ResponseAPICallResult2<T extends AbstractG2SCommand> extends ResponseAPICallResult {

    /**
     * Set only by the success constructor; every error constructor stores null here.
     */
    private final T typedResponse;

    /**
     * A request answered by the expected response.
     *
     * @param response the response
     * @param requestMessageId the id of the message that carried the request
     */
    public ResponseAPICallResult2(final T response, final long requestMessageId) {
        super(response, requestMessageId);
        this.typedResponse = response;
    }

    /**
     * A request that failed.
     *
     * @param errorMessage what failed
     */
    public ResponseAPICallResult2(final String errorMessage) {
        super(errorMessage);
        this.typedResponse = null;
    }

    /**
     * A request that failed with a G2S error code.
     *
     * @param errorMessage what failed
     * @param errorCode the G2S error code
     * @param response the response that came (an error or another class), or null
     */
    public ResponseAPICallResult2(final String errorMessage, final String errorCode, final AbstractG2SCommand response) {
        super(errorMessage, errorCode, response);
        // The base keeps the error or wrong-class response, which toString still names, but
        // getResponse() here returns null for it.
        this.typedResponse = null;
    }

    /**
     * The result of a send that ended before any response.
     *
     * @param other the result of the send
     */
    public ResponseAPICallResult2(final APICallResult other) {
        super(other);
        this.typedResponse = null;
    }

    /**
     * Gets the expected response.
     *
     * @return the response, null on error
     */
    @Override
    public T getResponse() {
        // Narrows the response type. It returns null whenever the result was built as an error,
        // even if the base holds a response.
        return this.typedResponse;
    }
}
