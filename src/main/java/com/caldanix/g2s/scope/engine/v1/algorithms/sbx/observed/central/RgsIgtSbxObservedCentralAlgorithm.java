/*
 * Ties the inherited observed-central algorithm to its own config type and EGM. Apart from
 * construction, the only change is toString.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.central;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.central.IgtSbxObservedCentralAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedCentralAlgorithm extends IgtSbxObservedCentralAlgorithm {
    
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedCentralAlgorithm(final RgsIgtSbxObservedCentralAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }
        
    @Override
    public String toString() {
        // For a parent string X this yields "RgsIgtSbxObservedCentralAlgorithm( X )", with spaces
        // inside the parentheses.
        return "RgsIgtSbxObservedCentralAlgorithm( " + super.toString() + " )";
    }
}
