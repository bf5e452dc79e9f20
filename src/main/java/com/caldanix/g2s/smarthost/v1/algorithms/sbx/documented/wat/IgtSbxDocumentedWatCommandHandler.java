/*
 * Command handler for the documented WAT algorithm; it passes the algorithm and its WAT-database,
 * player and key-pair service APIs to WatCommandHandler and supplies its own event subscription
 * filter set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.watdatabase.WatDatabaseServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedWatCommandHandler extends WatCommandHandler
{
    //	------------------------------------------------
    //	INITIALISATION
    //	------------------------------------------------

    public IgtSbxDocumentedWatCommandHandler(
            final IgtSbxDocumentedWatAlgorithm algorithm,
            final WatDatabaseServiceApi watDatabaseServiceApi,
            final PlayerServiceApi playerServiceApi,
            final KeyPairServiceApi keyPairServiceApi)
    {
        super(algorithm, watDatabaseServiceApi, playerServiceApi, keyPairServiceApi);
    }

    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // A new filter set is returned on every call and nothing is added to it here, so this
        // handler contributes no filters of its own.
        return new EventSubscriptionFilterSet();
    }
}
