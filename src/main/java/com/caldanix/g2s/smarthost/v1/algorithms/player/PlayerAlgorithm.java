/*
 * Host-side algorithm for the G2S player class. It holds a player service that can be passed in at
 * construction or, if absent, fetched from the platform services manager during init. After base
 * initialization it can run the player initializer, depending on the config flag, and it registers
 * one command handler that receives the player service.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.player;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import uber.prime.utils.ClassUtil;

public class PlayerAlgorithm
    extends HostAlgorithm<PlayerAlgorithmConfig>
{

    /**
     * Null until either the constructor or init supplies it; it is volatile so a value set in init
     * is seen by other threads.
     */
    private volatile PlayerServiceApi playerServiceApi;

    @ClassUtil.NewInstanceConstructor
    public PlayerAlgorithm(final PlayerAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        // The reflective constructor passes no service, leaving the lookup to init.
        this(config, egm, null);
    }

    public PlayerAlgorithm(final PlayerAlgorithmConfig config,
                           final CoreSmartHostEgm egm,
                           final PlayerServiceApi playerServiceApi)
    {
        super(config, egm);

        this.playerServiceApi = playerServiceApi;
    }

    @Override
    public BusinessLogic<PlayerAlgorithmConfig> getBusinessLogicMain()
    {
        return null;
    }

    @Override
    public void init() throws HostAlgorithmException
    {
        super.init();

        // A service passed to the constructor is kept; only a missing one is looked up, and the
        // lookup's get() returns its result directly without a null check.
        if (playerServiceApi == null)
        {
            playerServiceApi = PlatformServicesManagerFactoryImpl.newInstance()
                    .getInstance().getServiceApi(PlayerServiceApi.class).get();
        }
    }

    @Override
    public boolean initAlgorithm()
    {
        if (!super.initAlgorithm())
        {
            return false;
        }
        // As with other host algorithms, the initializer runs only after base init succeeded, and
        // its result becomes the result of init.
        if (getConfig().runInitializer())
        {
            return new PlayerAlgorithmInitializer(this).execute();
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "PlayerAlgorithm( " + super.toString() + " )";
    }

    protected PlayerServiceApi getPlayerServiceApi()
    {
        return playerServiceApi;
    }

    @Override
    protected void registerCommandHandlers()
    {
        // The handler receives the field's value at the moment of registration, so it gets a
        // service only if registration runs after the field has been filled.
        registerCommandHandler(new PlayerCommandHandler(this, getPlayerServiceApi()));
    }
}
