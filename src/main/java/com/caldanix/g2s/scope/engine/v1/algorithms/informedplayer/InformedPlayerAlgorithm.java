/*
 * Informed player algorithm that accepts only event reports whose code is in a fixed set of seven
 * codes, filled in by the constructor. Initialization registers the algorithm with its EGM before
 * reporting success. One informed player command handler, which keeps its own copy of the same
 * codes, handles commands.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.informedplayer;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import java.util.Set;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

public final class InformedPlayerAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerAlgorithm {

    /**
     * Holds the accepted event codes; it is filled once in the constructor and only read
     * afterwards.
     */
    private final Set<String> eventsOfInterest = CollectionUtil.newSet("eventsOfInterest", String.class);

    @ClassUtil.NewInstanceConstructor
    public InformedPlayerAlgorithm(final com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
        eventsOfInterest.add("G2S_IPE109");
        eventsOfInterest.add("G2S_IPE112");
        eventsOfInterest.add("G2S_IPE113");
        eventsOfInterest.add("G2S_IPE114");
        eventsOfInterest.add("RBG_CME101");
        eventsOfInterest.add("RBG_CME103");
        eventsOfInterest.add("RBG_CME104");
    }

    @Override
    public boolean initAlgorithm() {
        register(getEgm());
        return true;
    }

    @Override
    public String toString() {
        // The label differs from the class name, so log searches must use "RgsG2sIpAlgorithm".
        return "RgsG2sIpAlgorithm( " + super.toString() + " )";
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // Accepts only codes added above; for example, a report coded G2S_IPE110 is refused.
        return eventsOfInterest.contains(eventReport.getEventCode());
    }

    protected void registerCommandHandlers() {
        registerCommandHandler(new InformedPlayerCommandHandler(this));
    }
}
