/*
 * Wraps the inherited meters command handler around a MetersAlgorithm and changes only the event
 * subscription filter set it creates.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.meters;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class MetersCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersCommandHandler {

    public MetersCommandHandler(final MetersAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // Each call returns a newly constructed set, so calls share no filter state.
        return new EventSubscriptionFilterSet();
    }
}
