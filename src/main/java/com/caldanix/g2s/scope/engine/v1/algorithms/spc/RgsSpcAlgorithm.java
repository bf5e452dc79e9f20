package com.caldanix.g2s.scope.engine.v1.algorithms.spc;

import com.caldanix.g2s.smarthost.v1.algorithms.spc.SpcAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * Concrete implementation of an SPC algorithm.
 * 
 */
public final class RgsSpcAlgorithm extends SpcAlgorithm {

    /**
     * Instantiates a new SPC algorithm.
     * 
     * @param config
     *            the RGS (SCOPE) algorithm configuration
     * @param egm
     *            the smart host
     */
    @ClassUtil.NewInstanceConstructor
    public RgsSpcAlgorithm(final RgsSpcAlgorithmConfig config, final CoreSmartHostEgm egm) {
        // All configuration handling is done by SpcAlgorithm; this class adds only the handler
        // registration below.
        super(config, egm);

        // any custom SPC algorithm initialization goes here
    }

    /**
     * Always returns true; there is no custom setup that could fail.
     */
    @Override
    public boolean initAlgorithm() {
        // any custom SPC algorithm initialization here
        return true;
    }

    @Override
    protected void registerCommandHandlers() {
        // Only this single handler is registered, bound to this algorithm instance.
        registerCommandHandler(new RgsSpcCommandHandler(this));
        // register any custom command handlers here
    }

}
