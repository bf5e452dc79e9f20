package com.caldanix.g2s.scope.engine.v1.algorithms.smartcard;

import com.caldanix.g2s.smarthost.v1.algorithms.smartcard.SmartCardAlgorithmCommandHandler;
import com.caldanix.gsa.common.smartcard.services.SmartCardServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import java.util.Set;

import uber.prime.utils.CollectionUtil;

/**
 * Incoming command handler for the Smart Card algorithm.
 * 
 */
public class SmartCardCommandHandler extends SmartCardAlgorithmCommandHandler {

    /** A set of event codes to filter incoming event reports. */
    private final Set<String> eventsOfInterest = CollectionUtil.newSet("eventsOfInterest", String.class);

    /**
     * Instantiates a new command handler.
     * 
     * @param algorithm
     *            the parent algorithm
     * @param cardServiceApi
     *            an instance of a Smart Card service API class
     */
    public SmartCardCommandHandler(final SmartCardAlgorithm algorithm,
            final SmartCardServiceApi cardServiceApi) {
        super(algorithm, cardServiceApi);

        // This duplicates the code list in SmartCardAlgorithm; keep both lists identical, or
        // events accepted by one are dropped by the other.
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
    public String toString() {
        return "SmartCardCommandHandler()";
    }

    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // The check is an exact, case-sensitive match on the event code. This method carries no
        // @Override, so it is not tied to any base-class signature.
        return eventsOfInterest.contains(eventReport.getEventCode());
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // An empty filter set is returned, so no extra subscription filters are added for this
        // handler.
        return new EventSubscriptionFilterSet();
    }

}
