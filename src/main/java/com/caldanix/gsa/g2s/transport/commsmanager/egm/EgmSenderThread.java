package com.caldanix.gsa.g2s.transport.commsmanager.egm;

import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.SingleCommandQueueEntry;

import java.util.List;

import uber.prime.threads.LongRunningThreadSkeleton;

/**
 * The thread that empties a channel's outbound queue: each turn it takes the next entry (waiting a little when
 * the queue is empty), has the channel deliver it, and lets the channel look after its comms state.
 */
public class EgmSenderThread extends LongRunningThreadSkeleton {

    /**
     * The most an idle turn waits. With an empty queue, processCommsState still runs at least once
     * per 100 ms.
     */
    private static final long POLL_MILLIS = 100L;

    private final CommunicationsDevice commsDevice;

    private final List<SingleCommandQueueEntry> businessLogicOutboundQueue;

    private final G2sEgmCommsChannelManager commsChannelManager;

    private final String loggerTitle;

    /**
     * Creates the thread body.
     *
     * @param clazz the class to log under
     * @param title the thread title
     * @param loggerTitle the short name used in logs
     * @param commsDevice the communications device of the channel
     * @param businessLogicOutboundQueue the queue it empties (the channel's)
     * @param commsChannelManager the channel
     */
    public EgmSenderThread(final Class<?> clazz, final String title, final String loggerTitle,
            final CommunicationsDevice commsDevice, final List<SingleCommandQueueEntry> businessLogicOutboundQueue,
            final G2sEgmCommsChannelManager commsChannelManager) {
        super(clazz, title);
        this.loggerTitle = loggerTitle;
        this.commsDevice = commsDevice;
        this.businessLogicOutboundQueue = businessLogicOutboundQueue;
        this.commsChannelManager = commsChannelManager;
    }

    @Override
    public void execute() {
        // Each turn sends at most one entry. The comms state is processed every turn, whether or
        // not an entry was sent.
        final SingleCommandQueueEntry entry = getNextQueueEntry();
        if (entry != null) {
            getCommsChannelManager().sendMessage(entry);
        }
        getCommsChannelManager().processCommsState();
    }

    /**
     * Gets the channel.
     *
     * @return the channel
     */
    protected G2sEgmCommsChannelManager getCommsChannelManager() {
        return this.commsChannelManager;
    }

    /**
     * Gets the communications device of the channel.
     *
     * @return the device
     */
    protected CommunicationsDevice getCommsDevice() {
        return this.commsDevice;
    }

    /**
     * Takes the next entry of the queue, waiting a short while when it is empty.
     *
     * @return the entry, null when the queue stayed empty
     */
    protected SingleCommandQueueEntry getNextQueueEntry() {
        // Producers must add under this same lock. A notify from them ends the wait early, and
        // wait releases the lock meanwhile.
        synchronized (this.businessLogicOutboundQueue) {
            if (this.businessLogicOutboundQueue.isEmpty()) {
                try {
                    this.businessLogicOutboundQueue.wait(POLL_MILLIS);
                } catch (final InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // The interrupt flag is restored and nothing is taken this turn.
                    return null;
                }
            }
            // Empty is checked again because the wait can end by timeout or spuriously. Entries
            // leave from the head, in queue order.
            return this.businessLogicOutboundQueue.isEmpty() ? null : this.businessLogicOutboundQueue.remove(0);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( " + this.loggerTitle + ", queued=" + this.businessLogicOutboundQueue.size()
                + " )";
    }
}
