/*
 * Player command handler whose only change from IgtSbxObservedPlayerCommandHandler is the event
 * subscription filter set it creates.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.player;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.player.IgtSbxObservedPlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class RgsIgtSbxObservedPlayerCommandHandler extends IgtSbxObservedPlayerCommandHandler {

    public RgsIgtSbxObservedPlayerCommandHandler(RgsIgtSbxObservedPlayerAlgorithm algorithm, PlayerServiceApi api) {
        super(algorithm, api);
    }

    /**
     * Returns a newly created EventSubscriptionFilterSet with nothing added here, in place of
     * whatever set the superclass would build.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

        return new EventSubscriptionFilterSet();
    }

}
