/*
 * Sender thread for the CT channel manager. Each execute call takes at most one entry from the
 * business-logic outbound queue and hands it to the comms channel manager to send.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.SingleCommandQueueEntry;
import com.caldanix.gsa.g2s.transport.commsmanager.egm.EgmSenderThread;
import com.caldanix.gsa.g2s.transport.commsmanager.egm.G2sEgmCommsChannelManager;

import java.util.List;

public final class CtEgmSenderThread extends EgmSenderThread {

    public CtEgmSenderThread(
            final CommunicationsDevice commsDevice,
            final List<SingleCommandQueueEntry> businessLogicOutboundQueue,
            final G2sEgmCommsChannelManager commsChannelManager
    ) {
        // Passes its class, display name and id to the base thread, along with the device, the
        // queue and the manager.
        super(
                CtEgmSenderThread.class,
                "CT EGM Sender Thread",
                "ct-egm-sender-thread",
                commsDevice,
                businessLogicOutboundQueue,
                commsChannelManager
        );
    }

    @Override
    public void execute() {
        // A null entry means nothing is queued; the call then does nothing and returns.
        final SingleCommandQueueEntry queueEntry = getNextQueueEntry();

        if (queueEntry != null) {
            getCommsChannelManager().sendMessage(queueEntry);
        }
    }
}
