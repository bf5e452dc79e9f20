/*
 * RGS coin acceptor algorithm that keeps the base logic. It always reports initialisation as
 * successful and registers its own inner command handler.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.coinacceptor;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

public final class CoinAcceptorAlgorithm
    extends com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public CoinAcceptorAlgorithm(CoinAcceptorAlgorithmConfig config, CoreSmartHostEgm egm)
    {
        super(config, egm);        
    }

    @Override
    public boolean initAlgorithm()
    {
        return true;
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new CoinAcceptorCommandHandler(this));
    }
    

    /**
     * This is a non-static inner class, so each handler is tied to an enclosing algorithm
     * instance, and registerCommandHandlers passes that same instance to the constructor. Its only
     * change from the base handler is an empty event filter set.
     */
    public class CoinAcceptorCommandHandler
        extends com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorCommandHandler
    {
        public CoinAcceptorCommandHandler(CoinAcceptorAlgorithm algorithm)
        {
            super(algorithm);
        }

        @Override
        protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
        {
            return new EventSubscriptionFilterSet();
        }
    }  

}
