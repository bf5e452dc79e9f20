package com.caldanix.g2s.scope.engine.v1.algorithms.smartcard;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import java.util.Set;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

/**
 * Concrete implementation of a Smart Card algorithm
 * 
 */
public final class SmartCardAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.smartcard.SmartCardAlgorithm {

    /** A set of event codes to filter incoming event reports. */
    private final Set<String> eventsOfInterest = CollectionUtil.newSet("eventsOfInterest", String.class);

    /**
     * Instantiates a new Smart Card algorithm.
     * 
     * @param config
     *            the RGS (SCOPE) algorithm configuration
     * @param egm
     *            the smart host
     */
    @ClassUtil.NewInstanceConstructor
    public SmartCardAlgorithm(final SmartCardAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);

        // The same nine codes are listed in SmartCardCommandHandler; the two sets are filled
        // separately, so adding or removing a code here without changing the handler leaves the
        // algorithm and its handler filtering differently.
        eventsOfInterest.add("IGT_SCE101");
        eventsOfInterest.add("IGT_SCE102");
        eventsOfInterest.add("IGT_SCE103");
        eventsOfInterest.add("IGT_SCE104");
        eventsOfInterest.add("IGT_SCE105");
        eventsOfInterest.add("IGT_SCE106");
        eventsOfInterest.add("IGT_SCE110");
        eventsOfInterest.add("IGT_SCE111");
        eventsOfInterest.add("IGT_SCE113");
    }

    @Override
    public boolean initAlgorithm() {
        // Nothing extra to set up here, so initialization always reports success.
        return true;
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // Matching is exact string equality on the event code; a report whose code is not in the
        // set is never passed on by this check.
        return eventsOfInterest.contains(eventReport.getEventCode());
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler gets the service API from the base class at registration time, so that API
        // must already be available when command handlers are registered.
        registerCommandHandler(new SmartCardCommandHandler(this, getSmartCardServiceApi()));
    }

}
