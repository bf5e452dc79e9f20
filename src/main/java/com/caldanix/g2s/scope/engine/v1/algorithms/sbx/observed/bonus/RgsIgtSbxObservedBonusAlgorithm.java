/*
 * Observed bonus algorithm that keeps the inherited IGT/SBX behaviour but registers its own bonus
 * command handler. The handler is created with a reference back to this algorithm.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.bonus.IgtSbxObservedBonusAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedBonusAlgorithm extends IgtSbxObservedBonusAlgorithm {

    /**
     * Accepts any BonusAlgorithmConfig, not only the RGS bonus config.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedBonusAlgorithm(final BonusAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public String toString() {
        return "RgsIgtSbxObservedBonusAlgorithm( " + super.toString() + " )";
    }

    /**
     * Does not call the parent version, so the one handler created here is the only handler this
     * method registers.
     */
    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new RgsIgtSbxObservedBonusCommandHandler(this));
    }

}
