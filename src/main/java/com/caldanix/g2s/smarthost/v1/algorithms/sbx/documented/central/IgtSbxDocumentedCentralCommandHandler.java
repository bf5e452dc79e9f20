/*
 * Command handler for the documented SBX central algorithm that keeps CentralCommandHandler's
 * behavior except for the event subscription filter set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.central;

import com.caldanix.g2s.smarthost.v1.algorithms.central.CentralCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedCentralCommandHandler extends CentralCommandHandler {
    /**
     * Created by the central algorithm's registerCommandHandlers, which passes itself in.
     */
    public IgtSbxDocumentedCentralCommandHandler(IgtSbxDocumentedCentralAlgorithm algorithm) {
        super(algorithm);
    }

    // No event subscriptions are requested; the filter set stays empty.
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
