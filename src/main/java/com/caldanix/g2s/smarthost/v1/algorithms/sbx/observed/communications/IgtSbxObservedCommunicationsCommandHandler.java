/*
 * Supplies the observed communications command handler, which changes nothing in its parent except
 * the event subscription it builds.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedCommunicationsCommandHandler extends CommunicationsCommandHandler {
    public IgtSbxObservedCommunicationsCommandHandler(final IgtSbxObservedCommunicationsAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // no events to subscribe to

        return filterSet;
    }
}
