/*
 * Command handler for the documented SBX cabinet algorithm that keeps CabinetCommandHandler's
 * behavior but replaces its event subscription filter set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedCabinetCommandHandler extends CabinetCommandHandler {
    /**
     * Created by the cabinet algorithm's registerCommandHandlers, which passes itself in.
     */
    public IgtSbxDocumentedCabinetCommandHandler(IgtSbxDocumentedCabinetAlgorithm algorithm) {
        super(algorithm);
    }

    // No event subscriptions are requested; the filter set stays empty.
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
