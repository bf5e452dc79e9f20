/*
 * Binds the SBX documented hopper variant to its own initializer and command handler.
 * initAlgorithm builds a new initializer on each call and returns its result.
 * registerCommandHandlers registers exactly one handler, created with this algorithm.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedHopperAlgorithm extends HopperAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedHopperAlgorithm(final IgtSbxDocumentedHopperAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        // A false result means some hopper device failed state processing; see the initializer.
        return new IgtSbxDocumentedHopperAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedHopperAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedHopperCommandHandler(this));
    }
}
