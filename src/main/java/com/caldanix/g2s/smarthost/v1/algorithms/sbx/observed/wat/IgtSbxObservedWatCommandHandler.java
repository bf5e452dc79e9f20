/*
 * Command handler for the observed WAT algorithm. It reuses all WatCommandHandler behaviour, given
 * the algorithm and the three service APIs, and changes only the event subscription.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedWatCommandHandler extends WatCommandHandler {

    public IgtSbxObservedWatCommandHandler(
        final IgtSbxObservedWatAlgorithm algorithm,
        final WatDatabaseServiceApi watDatabaseServiceApi,
        final PlayerServiceApi playerServiceApi,
        final KeyPairServiceApi keyPairServiceApi) {

        super(algorithm, watDatabaseServiceApi, playerServiceApi, keyPairServiceApi);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // An empty filter set with no filters added, unlike the smart card handler; what an empty
        // set ends up subscribing to is decided by the code that consumes it.
        return new EventSubscriptionFilterSet();
    }
}
