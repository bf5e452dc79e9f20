/*
 * Hopper command handler for the SBX documented variant; it keeps HopperCommandHandler behaviour
 * but supplies its own event subscription filters.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedHopperCommandHandler extends HopperCommandHandler {

    public IgtSbxDocumentedHopperCommandHandler(final IgtSbxDocumentedHopperAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
