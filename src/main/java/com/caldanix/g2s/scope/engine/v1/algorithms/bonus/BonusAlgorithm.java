/*
 * Engine-side bonus algorithm built on the smarthost bonus algorithm. It always allows
 * initialisation, supplies no business logic and registers a single command handler taken from the
 * smarthost bonus package.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * This algorithm does not do much.
 * 
 */
public final class BonusAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithm {
    
    /**
     * Constructs this algorithm from a config
     * 
     * @param config
     * @param egm
     */
    @ClassUtil.NewInstanceConstructor
    public BonusAlgorithm(final com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig config,
        final CoreSmartHostEgm egm) {
        super(config, egm);
        
    }
    
    /**
     * @see com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithm#getBusinessLogicMain()
     */
    @Override
    public synchronized BusinessLogic<com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig> getBusinessLogicMain() {
        // Always returns null, so this algorithm provides no business logic object.
        return null;
    }
    
    /**
     * Returns true unconditionally, so this class never refuses initialisation.
     */
    @Override
    public boolean initAlgorithm() {
        // allow the algorithm to be initialised
        return true;
    }
    
    @Override
    protected void registerCommandHandlers() {
        
        // The handler is named by its full smarthost package, so the same-named
        // BonusCommandHandler in this package is not the one registered.
        registerCommandHandler((HostAlgorithmCommandHandlerSkeleton) new com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusCommandHandler(this));
    }
}
