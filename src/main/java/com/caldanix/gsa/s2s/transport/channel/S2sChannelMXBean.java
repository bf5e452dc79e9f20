package com.caldanix.gsa.s2s.transport.channel;

/**
 * Monitoring view of a channel, exposed over JMX. All values are read-only snapshots and may
 * change between reads.
 */
public interface S2sChannelMXBean {

    /**
     * Gets the communication state.
     *
     * @return the communication state
     */
    String getCommsState();

    /**
     * Gets the inbound queue size.
     *
     * @return the inbound queue size
     */
    int getInboundQueueSize();

    /**
     * Gets the outbound queue size.
     *
     * @return the outbound queue size
     */
    int getOutboundQueueSize();

    /**
     * Gets the remote id.
     *
     * @return the remote id
     */
    String getRemoteId();
}
