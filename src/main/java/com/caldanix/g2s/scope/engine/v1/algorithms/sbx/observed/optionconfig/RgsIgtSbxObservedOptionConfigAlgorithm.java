/*
 * Fits the option config behaviour inherited from IgtSbxObservedOptionConfigAlgorithm to its own
 * config type, adding only a constructor and a labelled toString.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.optionconfig.IgtSbxObservedOptionConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedOptionConfigAlgorithm extends IgtSbxObservedOptionConfigAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedOptionConfigAlgorithm(final RgsIgtSbxObservedOptionConfigAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    /**
     * Wraps the inherited description, so the text reads RgsIgtSbxObservedOptionConfigAlgorithm(
     * ... ) around whatever the superclass prints.
     */
    @Override
    public String toString() {
        return "RgsIgtSbxObservedOptionConfigAlgorithm( " + super.toString() + " )";
    }

}
