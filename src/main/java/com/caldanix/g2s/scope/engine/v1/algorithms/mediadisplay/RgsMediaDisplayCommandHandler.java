/*
 * Media display command handler typed to RgsMediaDisplayAlgorithmConfig. It logs content-to-host
 * messages from the EGM and returns a newly built default event subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentToHostMessage;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class RgsMediaDisplayCommandHandler extends HostAlgorithmCommandHandlerSkeleton<RgsMediaDisplayAlgorithmConfig> {

    public RgsMediaDisplayCommandHandler(final RgsMediaDisplayAlgorithm algorithm) {
        super(algorithm);
    }

    public void mediaDisplayContentToHostMessage(final MediaDisplayDevice device, final G2sCommsManager commsManager,
                                                 final MediaDisplayContentToHostMessage request) {
        // Only writes an info log line; the device, comms manager and request are not read, and
        // this method sends nothing back.
        infof("The EGM has sent a content to host message.");
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
