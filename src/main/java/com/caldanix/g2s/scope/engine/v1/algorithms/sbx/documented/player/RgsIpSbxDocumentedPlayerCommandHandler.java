/*
 * Extends the IGT/SBX documented player command handler for RGS, keeping the superclass setup and
 * changing only the event subscription filter set it supplies.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.player;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.player.IgtSbxDocumentedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class RgsIpSbxDocumentedPlayerCommandHandler extends IgtSbxDocumentedPlayerCommandHandler {

    public RgsIpSbxDocumentedPlayerCommandHandler(RgsIgtSbxDocumentedPlayerAlgorithm algorithm,
                                                  PlayerServiceApi playerServiceApi) {
        super(algorithm, playerServiceApi);
    }

    /**
     * Returns a new EventSubscriptionFilterSet on every call, with nothing added to it.
     */
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }

}
