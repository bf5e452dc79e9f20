/*
 * Gat algorithm variant built on GatAlgorithmImpl that registers its own command handler and does
 * no startup work.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmImpl;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedGatAlgorithm extends GatAlgorithmImpl {

    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedGatAlgorithm(final IgtSbxDocumentedGatAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        // Startup reports success at once without sending any command to devices.
        return true;
    }

    @Override
    public String toString() {
        return ("IgtSbxDocumentedGatAlgorithm(" + " " + super.toString() + " )");
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler is built around this instance, since its constructor accepts only this
        // algorithm type.
        registerCommandHandler(new IgtSbxDocumentedSbxGatCommandHandler(this));
    }
}
