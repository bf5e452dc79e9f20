/*
 * Cabinet command handler for the engine that extends the smarthost handler to also accept events
 * coded G2S_GPE112 and to build an empty event subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.cabinet;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * Command handler for cabinet algorithm that supports all required gsa-engine cabinet commands.
 * 
 */
public class CabinetCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetCommandHandler {
    
    /**
     * Construct a CabinetCommandHandler from an algorithm
     * 
     * @param algorithm
     */
    public CabinetCommandHandler(final CabinetAlgorithm algorithm) {
        super(algorithm);
    }
    
    /**
     * @see com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetCommandHandler#wantsEvent(com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport)
     */
    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // equals is called on the event's code, so a report with a null code throws here instead
        // of reaching the parent check.
        if (eventReport.getEventCode().equals("G2S_GPE112")) {
            return true;
        }
        return super.wantsEvent(eventReport);
    }
    
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // Returns a fresh set from the no-argument constructor on every call.
        return new EventSubscriptionFilterSet();
    }
    
}
