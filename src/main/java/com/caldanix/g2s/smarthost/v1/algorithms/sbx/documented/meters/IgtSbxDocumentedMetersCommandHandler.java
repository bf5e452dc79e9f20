/*
 * Meters command handler for this variant that keeps MetersCommandHandler's behavior and only
 * overrides the event subscription filter set, returning a new empty one.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedMetersCommandHandler extends MetersCommandHandler {
    public IgtSbxDocumentedMetersCommandHandler(final IgtSbxDocumentedMetersAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
