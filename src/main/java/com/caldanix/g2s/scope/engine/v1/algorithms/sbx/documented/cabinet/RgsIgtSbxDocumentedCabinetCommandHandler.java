/*
 * Serves commands for the RGS cabinet algorithm through the inherited IGT/SBX documented cabinet
 * handler, changing only how its event subscription filters are created.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.cabinet.IgtSbxDocumentedCabinetCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * Command Handler for the RGS IGT/SBX Documented Cabinet Algorithm
 */
public class RgsIgtSbxDocumentedCabinetCommandHandler extends IgtSbxDocumentedCabinetCommandHandler {


    /**
     * Accepts only the RGS cabinet algorithm and passes it to the superclass.
     */
    public RgsIgtSbxDocumentedCabinetCommandHandler(final RgsIgtSbxDocumentedCabinetAlgorithm algorithm) {

        super(algorithm);
    }

    /**
     * Returns a new filter set from the no-argument constructor on each call, with nothing added
     * to it here, in place of the superclass's version.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
