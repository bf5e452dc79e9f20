/*
 * Player command handler that accepts any host algorithm plus a PlayerServiceApi and overrides
 * only the event subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.player;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class PlayerCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerCommandHandler
{
    public PlayerCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm, final PlayerServiceApi api)
    {
        // The raw HostAlgorithm cast drops the wildcard type argument, so the value matches the
        // base constructor's parameter type.
        super((HostAlgorithm) algorithm, api);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        return new EventSubscriptionFilterSet();
    }
}
