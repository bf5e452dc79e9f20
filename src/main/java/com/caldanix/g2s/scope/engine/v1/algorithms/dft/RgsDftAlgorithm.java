/*
 * Plugs the RGS variant into the inherited DFT algorithm. Construction goes straight to the
 * superclass, and initialisation reports success without doing any work. The only command handler
 * it registers is the RGS DFT handler, bound to this algorithm.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.dft;

import com.caldanix.g2s.smarthost.v1.algorithms.dft.DftAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.dft.DftAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsDftAlgorithm extends DftAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsDftAlgorithm(final DftAlgorithmConfig algorithmConfig,
                            final CoreSmartHostEgm egm) {
        super(algorithmConfig, egm);
    }

    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new RgsDftAlgorithmCommandHandler(this));
    }

}
