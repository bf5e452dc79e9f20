/*
 * Ties the inherited observed coin-acceptor algorithm to its own config type and EGM. Apart from
 * construction, the only change is toString.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.coinacceptor.IgtSbxObservedCoinAcceptorAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedCoinAcceptorAlgorithm extends IgtSbxObservedCoinAcceptorAlgorithm {
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedCoinAcceptorAlgorithm(final RgsIgtSbxObservedCoinAcceptorAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public String toString() {
        // For a parent string X this yields "RgsIgtSbxObservedCoinAcceptorAlgorithm( X )", with
        // spaces inside the parentheses.
        return "RgsIgtSbxObservedCoinAcceptorAlgorithm( " + super.toString() + " )";
    }
}
