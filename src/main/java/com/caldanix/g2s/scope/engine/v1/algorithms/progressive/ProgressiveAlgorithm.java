/*
 * Progressive algorithm for this engine that narrows incoming events to a fixed set of five codes.
 * The constructor fills eventsOfInterest, and wantsEvent checks each report's code against it. The
 * registered command handler gets the service API from getProgressiveServiceApi. The two-argument
 * constructor supplies no service API.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.progressive;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import java.util.Set;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

public final class ProgressiveAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithm
{
    /**
     * This field is assigned only after the base constructor returns, so it is still null while
     * super(...) runs.
     */
    private final Set<String> eventsOfInterest = CollectionUtil.newSet("eventsOfInterest", String.class);

    @ClassUtil.NewInstanceConstructor
    public ProgressiveAlgorithm(final ProgressiveAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        this(config, egm, null);
    }

    public ProgressiveAlgorithm(final ProgressiveAlgorithmConfig config, final CoreSmartHostEgm egm, final ProgressiveServiceApi progressiveServiceApi)
    {
        super(config, egm, progressiveServiceApi);

        // Event codes this algorithm wants to receive.
        eventsOfInterest.add("RBG_CME101");
        eventsOfInterest.add("RBG_CME102");
        eventsOfInterest.add("RBG_CME103");
        eventsOfInterest.add("RBG_CME104");
        // The same five codes are kept separately in ProgressiveCommandHandler, so adding or
        // removing one here leaves that copy unchanged.
        eventsOfInterest.add("G2S_PGE101");
    }

    @Override
    public boolean initAlgorithm() {
        //
        // Any custom initialisation goes here ...
        //

        return true;        // Should return false if any initialisation failed.
    }

    @Override
    public String toString() {
        return "ProgressiveAlgorithm( " + super.toString() + " )";
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport)
    {
        // An event whose code is not one of the five added in the constructor is rejected.
        return eventsOfInterest.contains(eventReport.getEventCode());
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new ProgressiveCommandHandler(this, getProgressiveServiceApi()));
    }



}
