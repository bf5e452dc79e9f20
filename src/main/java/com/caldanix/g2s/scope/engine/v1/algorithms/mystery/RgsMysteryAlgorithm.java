/*
 * Builds a mystery algorithm that selects events by code: the constructor fills a fixed set of
 * five event codes, and wantsEvent accepts a report only if its code is in that set.
 * Initialization reports success, the business-logic accessor returns null, and one
 * RgsMysteryCommandHandler bound to this algorithm is registered.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.mystery;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.mystery.MysteryAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.mystery.MysteryAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.mystery.MysteryServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import java.util.Set;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

public final class RgsMysteryAlgorithm extends MysteryAlgorithm {
    /**
     * The constructor fills this set and wantsEvent only reads it.
     */
    private final Set<String> eventsOfInterest = CollectionUtil.newSet("eventsOfInterest", String.class);

    @ClassUtil.NewInstanceConstructor
    public RgsMysteryAlgorithm(final RgsMysteryAlgorithmConfig config, final CoreSmartHostEgm egm) {
        // Delegates with a null mystery service API and leaves the parent to deal with its
        // absence.
        this(config, egm, null);
    }

    public RgsMysteryAlgorithm(final RgsMysteryAlgorithmConfig config, final CoreSmartHostEgm egm, final MysteryServiceApi mysteryServiceApi) {
        super(config, egm, mysteryServiceApi);

        this.eventsOfInterest.add("RBG_CME101");
        this.eventsOfInterest.add("RBG_CME102");
        this.eventsOfInterest.add("RBG_CME103");
        this.eventsOfInterest.add("RBG_CME104");
        this.eventsOfInterest.add("G2S_MPE100");
    }

    @Override
    public synchronized BusinessLogic<MysteryAlgorithmConfig> getBusinessLogicMain() {

        return null;
    }

    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // For example, a report with code RBG_CME102 is wanted, and one with RBG_CME105 is not.
        return this.eventsOfInterest.contains(eventReport.getEventCode());
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new RgsMysteryCommandHandler(this));
    }
}
