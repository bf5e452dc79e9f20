package com.caldanix.g2s.scope.engine.v1.algorithms.wat;

import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * Implements the RGS WAT command handler for G2S
 */
public class WatCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatCommandHandler {

    //--------------------------------------------------------------------------------------------//
    // Constructors                                                                               //
    //--------------------------------------------------------------------------------------------//

    /**
     * Constructor
     *
     * @param watAlgorithm             the algorithm that created this object and uses to answer the command
     * @param playerServiceApi         Service to give access to the player account used in WAT transfers
     * @param watDatabaseServiceApi         the service to provide access to the WAT records
     */
    public WatCommandHandler(final WatAlgorithm watAlgorithm,
        final WatDatabaseServiceApi watDatabaseServiceApi,
        final PlayerServiceApi playerServiceApi, final KeyPairServiceApi keyPairServiceApi) {

        // The algorithm is typed as this package's WatAlgorithm, so only the RGS variant can own
        // this handler. The services are forwarded in this constructor's own order.
        super(watAlgorithm, watDatabaseServiceApi, playerServiceApi, keyPairServiceApi);
    }

    //--------------------------------------------------------------------------------------------//
    // Public methods                                                                             //
    //--------------------------------------------------------------------------------------------//

    public boolean wantsEvent(final EventHandlerEventReport ehEventReport) {
        boolean isOfInteresetByEventCode;
        String eventCode = ehEventReport.getEventCode();

        if (eventCode.equals("G2S_WTE005") || eventCode.equals("G2S_WTE006")) {
            isOfInteresetByEventCode = true;
        } else {
            isOfInteresetByEventCode = false;
        }

        return isOfInteresetByEventCode;
    }

    //--------------------------------------------------------------------------------------------//
    // Protected abstract methods                                                                 //
    //--------------------------------------------------------------------------------------------//

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("NullableProblems")
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

        // The filter set is returned empty, so no subscriptions are requested here, even though
        // wantsEvent selects two codes.
        return new EventSubscriptionFilterSet();
    }
}
