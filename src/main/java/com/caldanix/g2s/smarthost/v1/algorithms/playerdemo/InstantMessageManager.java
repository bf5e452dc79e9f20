/*
 * Relays instant messages sent from the EGM to the player demo service, tagged with the EGM id
 * fixed at construction. It keeps no state, and its disconnect hook does nothing.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.gsa.g2s.commands.player.PlayerSendIM;
import com.caldanix.gsa.g2s.core.types.EgmId;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

public class InstantMessageManager extends LoggerProvider
{
    private final EgmId  egmId;
    private final PlayerDemoServiceApi  playerDemoServiceApi;

    public InstantMessageManager(final ModernLogger logger, final EgmId egmId, final PlayerDemoServiceApi playerDemoServiceApi)
    {
        super( logger );
        this.egmId = egmId ;
        this.playerDemoServiceApi = playerDemoServiceApi;
    }

    public void egmDisconnected()
    {
    }

    public void postIM(final PlayerSendIM request)
    {
        // Only the message text is forwarded; no other field of the request is passed on.
        playerDemoServiceApi.postInstantMessageFromEgm( egmId, request.getMessage() );
    }
}
