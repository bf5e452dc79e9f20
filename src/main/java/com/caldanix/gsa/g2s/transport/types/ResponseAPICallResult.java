package com.caldanix.gsa.g2s.transport.types;

import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;

import uber.prime.types.APICallResult;

/**
 * The outcome of a request: the response command that answered it, or the error (an unanswered, refused or
 * undeliverable request, or a G2S error from the peer).
 */
public class ResponseAPICallResult extends TransportAPICallResult {

    private final AbstractG2SCommand response;

    /**
     * 0 means unknown. Only the two-argument success constructor sets another value.
     */
    private final long requestMessageId;

    /**
     * A request answered by its response.
     *
     * @param response the response
     * @param requestMessageId the id of the message that carried the request
     */
    public ResponseAPICallResult(final AbstractG2SCommand response, final long requestMessageId) {
        super();
        this.response = response;
        this.requestMessageId = requestMessageId;
    }

    /**
     * A request answered by its response.
     *
     * @param response the response
     */
    public ResponseAPICallResult(final AbstractG2SCommand response) {
        // With no message id known, the id is 0.
        this(response, 0L);
    }

    /**
     * A request that failed.
     *
     * @param errorMessage what failed
     */
    public ResponseAPICallResult(final String errorMessage) {
        super(errorMessage);
        this.response = null;
        this.requestMessageId = 0L;
    }

    /**
     * A request that failed with a G2S error code, possibly answered by the error response.
     *
     * @param errorMessage what failed
     * @param errorCode the G2S error code
     * @param response the error response, or null
     */
    public ResponseAPICallResult(final String errorMessage, final String errorCode, final AbstractG2SCommand response) {
        // This is an error that may still carry the peer's response, so getResponse can be
        // non-null while isError is true.
        super(errorMessage, errorCode);
        this.response = response;
        this.requestMessageId = 0L;
    }

    /**
     * The result of a send that ended before any response.
     *
     * @param other the result of the send
     */
    public ResponseAPICallResult(final APICallResult other) {
        // Copies the other result's error state and text; there is never a response.
        super(other);
        this.response = null;
        this.requestMessageId = 0L;
    }

    /**
     * Gets the response.
     *
     * @return the response, null when none came
     */
    public AbstractG2SCommand getResponse() {
        return this.response;
    }

    /**
     * Gets the id of the message that carried the request (as the transcript numbers messages).
     *
     * @return the id, 0 when unknown
     */
    public MessageIdType getRequestMessageId() {
        // A new MessageIdType is built on each call. An unknown id gives a MessageIdType of 0, not
        // null.
        return new MessageIdType(this.requestMessageId);
    }

    @Override
    public String toString() {
        // Reads the response field directly, not getResponse(). A subclass that overrides
        // getResponse still shows the stored response here.
        return getClass().getSimpleName() + "( error=" + isError() + ", message=" + getMessage() + ", errorCode="
                + getErrorCode() + ", response=" + ((this.response == null) ? "none" : this.response.getQualifiedCommandName())
                + " )";
    }
}
