/*
 * Cabinet command handler tied to the RGS cabinet algorithm that replaces how the parent builds
 * its event subscription filters.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.cabinet.IgtSbxObservedCabinetCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class RgsIgtSbxObservedCabinetCommandHandler extends IgtSbxObservedCabinetCommandHandler {


    public RgsIgtSbxObservedCabinetCommandHandler(final RgsIgtSbxObservedCabinetAlgorithm algorithm) {
        super(algorithm);
    }

    /*
     * Starts from an empty filter set.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // A fresh set is returned on each call, so no filter state is shared between calls, and
        // the parent's version is not used.
        return new EventSubscriptionFilterSet();
    }

}
