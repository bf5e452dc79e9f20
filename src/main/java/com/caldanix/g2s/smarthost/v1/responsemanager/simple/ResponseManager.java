package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;

import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;

/**
 * This ResponseManager handles G2S XML messages and the replies to them.
 */
@SuppressWarnings({"ConstantConditions", "UnusedDeclaration"})
public interface ResponseManager extends ModernLogger {

    /**
     * This method finalised the ResponseManager
     */
    void shutdown();

    // Puts the manager back to its starting state, with no reason given in the interface for how
    // it differs from clear().
    void reset();

    void clear();

    /**
     * This method executes the provided command through the response manager.
     *
     * @param queueEntry The QueueEntry to apply validation to
     * @return The result of the validation, which may, or may not be an Error response
     */
    ResponseManagerCallResult execute(final QueueEntry queueEntry);

    /**
     * This method gets the config from the ResponseManager
     */
    ResponseManagerConfig getConfig();

    /**
     * This method is used to assign a configuration to the ResponseManager
     *
     * @param rmc The configuration to assign
     */
    void setResponseManagerConfig(ResponseManagerConfig rmc);

    // Result of execute(): a message with an error flag from APICallResult, plus whether the
    // command should be forwarded on.
    public static final class ResponseManagerCallResult extends APICallResult {

        private boolean forward;

        /**
         * Leaves forward false and the message at the APICallResult default.
         */
        public ResponseManagerCallResult() {

        }

        /**
         * Messages built this way are never forwarded.
         */
        public ResponseManagerCallResult(final String message) {
            this(message, false);
        }

        /**
         * Forward is fixed at construction, since the class has no setter for it.
         */
        public ResponseManagerCallResult(final String message, final boolean forward) {
            super(message);
            this.forward = forward;
        }

        public boolean isForward() {
            return forward;
        }

        @Override
        public String toString() {
            return "ResponseManagerCallResult(" +
                    " error=" + this.isError() +
                    ", message=" + this.getMessage() +
                    ", forward=" + forward +
                    " )";
        }
    }
}
