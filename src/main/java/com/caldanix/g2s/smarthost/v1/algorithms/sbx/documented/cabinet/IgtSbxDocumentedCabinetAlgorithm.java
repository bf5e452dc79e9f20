/*
 * Cabinet algorithm variant whose initialization sends a cabinet set-state command to each cabinet
 * device and which registers one command handler that requests no event subscriptions. All other
 * behavior comes from CabinetAlgorithm.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxDocumentedCabinetAlgorithm extends CabinetAlgorithm {
    public IgtSbxDocumentedCabinetAlgorithm(IgtSbxDocumentedCabinetAlgorithmConfig algorithmConfig,
                                   CoreSmartHostEgm smartHostEgm) {
        super(algorithmConfig, smartHostEgm);
    }

    @Override
    public boolean initAlgorithm() {
        // A new initializer is built on each call, and its result is returned as is: false as soon
        // as any device's command fails.
        return new IgtSbxDocumentedCabinetAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedCabinetAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        this.registerCommandHandler(new IgtSbxDocumentedCabinetCommandHandler(this));
    }
}
