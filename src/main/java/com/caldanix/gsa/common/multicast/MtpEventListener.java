package com.caldanix.gsa.common.multicast;

import com.caldanix.gsa.g2s.core.types.MulticastId;

/**
 * Hears what happens to a multicast receiver.
 */
public interface MtpEventListener {

    /**
     * What happened.
     */
    enum MTPEvent {

        /** The message ids started again from the beginning. */
        MTP_MESSAGE_ID_ROLLOVER,

        /** The receiver moved to the new key of its security parameters. */
        MTP_SECURITY_PARAMETERS_UPDATED,

        /** A packet failed its MAC check. */
        MTP_MAC_INVALID,

        /** A packet came with an old message id and was dropped. */
        MTP_MESSAGE_ID_OUT_OF_ORDER,

        /** The receiver could not read from its group. */
        MTP_RECEIVE_ERROR
    }

    /**
     * An event of one receiver.
     */
    final class MTPEventPair {

        /**
         * Each fired event gets its own immutable pair, so listeners may keep it.
         */
        private final MulticastId multicastId;

        /**
         * Packets behind MTP_MAC_INVALID are still dispatched and rollover packets are accepted,
         * while out-of-order ones are dropped. The update event fires on any replacement of the
         * parameters.
         */
        private final MTPEvent event;

        /**
         * Creates the pair.
         *
         * @param multicastId the receiver's multicast id
         * @param event what happened
         */
        public MTPEventPair(final MulticastId multicastId, final MTPEvent event) {
            this.multicastId = multicastId;
            this.event = event;
        }

        public MTPEvent getEvent() {
            return this.event;
        }

        public MulticastId getMulticastId() {
            return this.multicastId;
        }

        @Override
        public String toString() {
            return "MTPEventPair( " + this.multicastId + ", " + this.event + " )";
        }
    }

    /**
     * Something happened to a receiver.
     *
     * @param event the receiver and what happened
     */
    void event(MTPEventPair event);
}
