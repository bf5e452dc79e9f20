/*
 * Progressive command handler that keeps its own set of five event codes and accepts only reports
 * whose code is in it. It supplies a newly constructed event subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.progressive;

import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import java.util.Set;

import uber.prime.utils.CollectionUtil;

public class ProgressiveCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveCommandHandler
{
    /**
     * This set is filled in the constructor after the base constructor returns, and until then it
     * is null.
     */
    private final Set<String> eventsOfInterest = CollectionUtil.newSet("eventsOfInterest", String.class);

    public ProgressiveCommandHandler(final com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithm algorithm, final ProgressiveServiceApi api)
    {
        super(algorithm, api);
        // Event codes this handler wants to receive.
        eventsOfInterest.add("RBG_CME101");
        eventsOfInterest.add("RBG_CME102");
        eventsOfInterest.add("RBG_CME103");
        eventsOfInterest.add("RBG_CME104");
        eventsOfInterest.add("G2S_PGE101");
    }

    @Override
    public String toString() {
        // Produces the same text for every instance, since no fields are included.
        return "ProgressiveCommandHandler(" +
                ")";
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport)
    {
        // Tests whether the event code is in the set. For example, a report with code G2S_PGE101
        // yields true, and any unlisted code yields false.
        return eventsOfInterest.contains(eventReport.getEventCode());
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        return new EventSubscriptionFilterSet();
    }
}
