/*
 * Informed player command handler that filters event reports against its own set of seven event
 * codes, filled in by the constructor. It also returns a newly built default event subscription
 * filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.informedplayer;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import java.util.Set;

import uber.prime.utils.CollectionUtil;

public class InformedPlayerCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler {

    /**
     * This set holds the same codes as InformedPlayerAlgorithm. Changing one list without the
     * other makes the algorithm and the handler accept different events.
     */
    private final Set<String> eventsOfInterest = CollectionUtil.newSet("eventsOfInterest", String.class);

    public InformedPlayerCommandHandler(final InformedPlayerAlgorithm algorithm) {
        super(algorithm);
        eventsOfInterest.add("G2S_IPE109");
        eventsOfInterest.add("G2S_IPE112");
        eventsOfInterest.add("G2S_IPE113");
        eventsOfInterest.add("G2S_IPE114");
        eventsOfInterest.add("RBG_CME101");
        eventsOfInterest.add("RBG_CME103");
        eventsOfInterest.add("RBG_CME104");
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // Returns true only when the report's code is one of the seven added above.
        return eventsOfInterest.contains(eventReport.getEventCode());
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
