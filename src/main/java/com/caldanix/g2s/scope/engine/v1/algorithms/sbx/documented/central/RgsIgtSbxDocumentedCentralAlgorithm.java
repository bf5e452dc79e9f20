/*
 * Adapts the inherited IGT/SBX documented central algorithm for RGS use: it requires the RGS
 * central config, reports initialization success without setup, and tags its string form with this
 * subtype. Command handler registration stays with the superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.central;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.central.IgtSbxDocumentedCentralAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedCentralAlgorithm extends IgtSbxDocumentedCentralAlgorithm {

    /**
     * Takes the RGS central config and passes it and the EGM unchanged to the superclass.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedCentralAlgorithm(final RgsIgtSbxDocumentedCentralAlgorithmConfig config,
                                               final CoreSmartHostEgm egm) {

        super(config, egm);
    }

    /**
     * Returns true without doing any setup here.
     */
    @Override
    public boolean initAlgorithm() {
        return true;
    }

    /**
     * Wraps the superclass text so that logs identify this subtype.
     */
    @Override
    public String toString() {

        return "RgsIgtSbxDocumentedCentralAlgorithm( " + super.toString() + " )";
    }

}
