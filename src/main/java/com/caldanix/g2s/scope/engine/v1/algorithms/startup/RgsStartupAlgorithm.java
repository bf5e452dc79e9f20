package com.caldanix.g2s.scope.engine.v1.algorithms.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmInitializer;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * Concrete implementation of a Startup algorithm used to configure various operational settings.
 * <p>
 * 
 * @see StartupAlgorithm
 * 
 */
public final class RgsStartupAlgorithm extends StartupAlgorithm {

    /**
     * Instantiates a new Startup algorithm.
     * 
     * @param config
     *            the RGS (SCOPE) algorithm configuration
     * @param egm
     *            the smart host
     */
    @ClassUtil.NewInstanceConstructor
    public RgsStartupAlgorithm(final RgsStartupAlgorithmConfig config, final CoreSmartHostEgm egm) {
        // Setup is done by the initializer returned below, not in this constructor.
        super(config, egm);
    }

    @Override
    protected StartupAlgorithmInitializer getAlgorithmInitializer() {
        // A new initializer is created on each call and bound to this algorithm.
        return new RgsStartupAlgorithmInitializer(this);
    }

}
