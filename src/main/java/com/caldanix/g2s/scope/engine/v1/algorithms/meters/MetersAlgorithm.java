/*
 * Binds the inherited meters algorithm to this package's command handler: construction forwards
 * config and EGM to the parent, and initialization succeeds with no setup.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.meters;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class MetersAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public MetersAlgorithm(final MetersAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {

        return true;
    }

    @Override
    protected void registerCommandHandlers() {
        // Passing this ties the handler to this algorithm instance.
        registerCommandHandler(new MetersCommandHandler(this));
    }
}
