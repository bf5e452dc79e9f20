/*
 * Gives the observed comm-config algorithm a command handler whose only change from its parent is
 * the event subscription it asks for.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedCommConfigCommandHandler extends CommConfigCommandHandler {
    public IgtSbxObservedCommConfigCommandHandler(final IgtSbxObservedCommConfigAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        // no events to subscribe to

        return filterSet;
    }
}
