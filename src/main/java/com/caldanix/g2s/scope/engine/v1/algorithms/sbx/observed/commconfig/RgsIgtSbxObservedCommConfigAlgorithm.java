/*
 * Ties the inherited observed comm-config algorithm to its own config type and EGM. Apart from
 * construction, the only change is toString.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.commconfig.IgtSbxObservedCommConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedCommConfigAlgorithm extends IgtSbxObservedCommConfigAlgorithm {
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedCommConfigAlgorithm(final RgsIgtSbxObservedCommConfigAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }
        
    @Override
    public String toString() {
        // For a parent string X this yields "RgsIgtSbxObservedCommConfigAlgorithm( X )", with
        // spaces inside the parentheses.
        return "RgsIgtSbxObservedCommConfigAlgorithm( " + super.toString() + " )";
    }
}
