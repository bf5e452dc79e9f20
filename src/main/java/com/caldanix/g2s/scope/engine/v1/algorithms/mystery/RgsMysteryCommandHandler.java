/*
 * Builds a mystery command handler that filters events by the same five codes RgsMysteryAlgorithm
 * uses, kept in its own set filled at construction. wantsEvent checks a report's code against that
 * set, and each call to createEventSubscriptionFilterSet returns a new filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.mystery;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.mystery.MysteryCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import java.util.Set;

import uber.prime.utils.CollectionUtil;

public class RgsMysteryCommandHandler extends MysteryCommandHandler {
    private final Set<String> eventsOfInterest = CollectionUtil.newSet("eventsOfInterest", String.class);

    public RgsMysteryCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {
        // The raw cast lets an algorithm with any config type reach the parent constructor.
        super((HostAlgorithm) algorithm);
        // Keep these codes in step with RgsMysteryAlgorithm's list, or the handler and the
        // algorithm will accept different events.
        this.eventsOfInterest.add("RBG_CME101");
        this.eventsOfInterest.add("RBG_CME102");
        this.eventsOfInterest.add("RBG_CME103");
        this.eventsOfInterest.add("RBG_CME104");
        this.eventsOfInterest.add("G2S_MPE100");
    }

    @Override
    public String toString() {
        return "RgsMysteryCommandHandler()";
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        return this.eventsOfInterest.contains(eventReport.getEventCode());
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
