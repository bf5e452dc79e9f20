/*
 * ID reader command handler for the SBX documented variant. It passes the algorithm and player
 * service to IdReaderCommandHandler and supplies its own event subscription filters.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedIdReaderCommandHandler extends IdReaderCommandHandler {

    /**
     * playerServiceApi is whatever the algorithm holds, which is null when the algorithm was built
     * with the two-argument constructor.
     */
    public IgtSbxDocumentedIdReaderCommandHandler(final IgtSbxDocumentedIdReaderAlgorithm algorithm, final PlayerServiceApi playerServiceApi) {
        super(algorithm, playerServiceApi);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
