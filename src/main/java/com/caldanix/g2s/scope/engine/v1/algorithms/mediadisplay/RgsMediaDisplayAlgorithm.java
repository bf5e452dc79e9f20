/*
 * Media display algorithm that keeps the behaviour of the documented SBX media display algorithm
 * and labels itself in toString. It registers one RgsMediaDisplayCommandHandler built on this
 * instance in place of the parent's handlers.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.mediadisplay;

import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.mediadisplay.RgsIgtSbxDocumentedMediaDisplayAlgorithm;
import com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.mediadisplay.RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsMediaDisplayAlgorithm extends RgsIgtSbxDocumentedMediaDisplayAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsMediaDisplayAlgorithm(final RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public String toString() {
        return "RgsMediaDisplayAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler is given this instance, so it works with this algorithm's configuration.
        registerCommandHandler(new RgsMediaDisplayCommandHandler(this));
    }
}
