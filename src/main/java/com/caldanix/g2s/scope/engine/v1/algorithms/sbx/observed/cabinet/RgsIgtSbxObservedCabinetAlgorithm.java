/*
 * Observed cabinet algorithm that keeps the inherited IGT/SBX behaviour but registers its own
 * cabinet command handler, which is created with a reference back to this algorithm.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.cabinet.IgtSbxObservedCabinetAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedCabinetAlgorithm extends IgtSbxObservedCabinetAlgorithm {

    /**
     * Accepts only the RGS cabinet config, which is then handed to the parent.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedCabinetAlgorithm(final RgsIgtSbxObservedCabinetAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public String toString() {
        return "RgsIgtSbxObservedCabinetAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        // Does not call the parent version, so this handler is the only one this method registers.
        registerCommandHandler(new RgsIgtSbxObservedCabinetCommandHandler(this));
    }

}
