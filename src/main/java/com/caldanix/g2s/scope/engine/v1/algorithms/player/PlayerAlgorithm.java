/*
 * Player algorithm for this engine, built with an optional PlayerServiceApi, and the two-argument
 * constructor passes null for it. Setup always reports success. The command handler it registers
 * receives the service API read back through getPlayerServiceApi.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.player;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;

import uber.prime.utils.ClassUtil;

public final class PlayerAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public PlayerAlgorithm(final PlayerAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        // Delegates to the three-argument constructor with no service API, so the base class
        // receives null for it.
        this(config, egm, null);
    }

    public PlayerAlgorithm(final PlayerAlgorithmConfig config, final CoreSmartHostEgm egm, final PlayerServiceApi playerServiceApi)
    {
        super(config, egm, playerServiceApi);


    }

    @Override
    public boolean initAlgorithm() {
        //
        // Any custom initialisation goes here ...
        //

        return true;        // Should return false if any initialisation failed.
    }

    @Override
    public String toString() {
        return "PlayerAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new PlayerCommandHandler(this, getPlayerServiceApi()));
    }




}
