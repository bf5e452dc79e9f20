/*
 * Central algorithm variant whose initialization sends a central set-state command to each central
 * device, stopping at the first failure. It registers a single command handler that subscribes to
 * no events.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.central;

import com.caldanix.g2s.smarthost.v1.algorithms.central.CentralAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxDocumentedCentralAlgorithm extends CentralAlgorithm {
    public IgtSbxDocumentedCentralAlgorithm(IgtSbxDocumentedCentralAlgorithmConfig algorithmConfig,
                                            CoreSmartHostEgm smartHostEgm) {
        super(algorithmConfig, smartHostEgm);
    }

    @Override
    public boolean initAlgorithm() {
        // A new initializer is built on each call, and its boolean result is returned directly.
        return new IgtSbxDocumentedCentralAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedCentralAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        this.registerCommandHandler(new IgtSbxDocumentedCentralCommandHandler(this));
    }
}
