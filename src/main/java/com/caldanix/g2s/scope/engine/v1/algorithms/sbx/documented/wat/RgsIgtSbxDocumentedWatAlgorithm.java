/*
 * WAT algorithm that keeps the inherited IGT/SBX documented WAT behaviour and changes only
 * initialization and its text form. It is built from its matching config and an EGM, and both go
 * straight to the parent constructor.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.wat.IgtSbxDocumentedWatAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedWatAlgorithm extends IgtSbxDocumentedWatAlgorithm {

    /**
     * Any HostAlgorithmConfigException thrown by the parent constructor is passed on, and no state
     * is added here.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedWatAlgorithm(final RgsIgtSbxDocumentedWatAlgorithmConfig config, final CoreSmartHostEgm egm) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config, egm);
    }

    /*
     * Nothing extra to set up; initialization always succeeds.
     */
    @Override
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        // Wraps the parent's text, so parent text X becomes "RgsIgtSbxDocumentedWatAlgorithm( X
        // )".
        return "RgsIgtSbxDocumentedWatAlgorithm( " + super.toString() + " )";
    }

}
