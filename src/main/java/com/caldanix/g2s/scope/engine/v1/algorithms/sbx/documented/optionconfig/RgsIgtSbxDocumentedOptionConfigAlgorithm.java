/*
 * Adapts the IGT/SBX documented option-config algorithm for RGS by passing the RGS config and EGM
 * straight to the superclass, adding only an initialization step that does nothing and a wrapped
 * string form.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.optionconfig.IgtSbxDocumentedOptionConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedOptionConfigAlgorithm extends IgtSbxDocumentedOptionConfigAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedOptionConfigAlgorithm(RgsIgtSbxDocumentedOptionConfigAlgorithmConfig config, CoreSmartHostEgm egm) {
        super(config, egm);
    }

    public boolean initAlgorithm() {
        // No extra RGS option-config init required.
        return true;
    }

    @Override
    public String toString() {
        // Wraps the superclass text: a base string X becomes
        // "RgsIgtSbxDocumentedOptionConfigAlgorithm( X )".
        return "RgsIgtSbxDocumentedOptionConfigAlgorithm( " + super.toString() + " )";
    }
}
