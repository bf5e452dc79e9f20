/*
 * Gat command handler that changes only the event subscription filter set, and can be built only
 * for IgtSbxDocumentedGatAlgorithm.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedSbxGatCommandHandler extends GatCommandHandler {

    public IgtSbxDocumentedSbxGatCommandHandler(final IgtSbxDocumentedGatAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // The new set is returned as built, with no filters added.
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

        // IGT Specified Event Subscriptions
        //   Nothing Yet

        return filterSet;
    }
}
