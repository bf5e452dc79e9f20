/*
 * Supplies the concrete comm-config algorithm that the matching config class names, keeping its
 * parent's protocol behaviour and adding only a fixed initialization result and a labelled string
 * form.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.commconfig.IgtSbxDocumentedCommConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedCommConfigAlgorithm extends IgtSbxDocumentedCommConfigAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedCommConfigAlgorithm(final RgsIgtSbxDocumentedCommConfigAlgorithmConfig config,
            final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    /**
     * Needs no setup, so initialization always reports success.
     */
    public boolean initAlgorithm() {
        return true;
    }

    @Override
    public String toString() {
        return "RgsIgtSbxDocumentedCommConfigAlgorithm( " + super.toString() + " )";
    }

}
