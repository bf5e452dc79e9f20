/*
 * Adapts the inherited IGT/SBX documented bonus algorithm for RGS use: it reports initialization
 * success without further setup, and it wires in one RGS-specific command handler that is built
 * around this algorithm instance.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.bonus.IgtSbxDocumentedBonusAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxDocumentedBonusAlgorithm extends IgtSbxDocumentedBonusAlgorithm {

    /**
     * Passes the config and EGM unchanged to the superclass constructor.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedBonusAlgorithm(final BonusAlgorithmConfig config,
                                             final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    /**
     * Returns true without any setup of its own, so initialization here never fails.
     */
    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        return "RgsIgtSbxDocumentedBonusAlgorithm( " + super.toString() + " )";
    }

    /**
     * Registers one handler and does not call the superclass version; the handler receives this
     * algorithm.
     */
    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new RgsIgtSbxDocumentedBonusCommandHandler(this));
    }
}
