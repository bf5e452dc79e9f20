/*
 * Ties the shared IGT SBX-observed handpay behaviour to the RGS config type. The constructor only
 * forwards its config and EGM to the superclass, and toString wraps the superclass text in this
 * class name, so all handpay work is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.handpay.IgtSbxObservedHandpayAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedHandpayAlgorithm
    extends IgtSbxObservedHandpayAlgorithm
{
    /*************************************************************************
        CONSTRUCTION
     *************************************************************************/

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedHandpayAlgorithm(
        final RgsIgtSbxObservedHandpayAlgorithmConfig config,
        final CoreSmartHostEgm egm )
    {
        // Typing the parameter as the RGS config means only a
        // RgsIgtSbxObservedHandpayAlgorithmConfig can build this algorithm.
        super( config, egm );
    }

    /*************************************************************************
        STRING
     *************************************************************************/

    @Override
    public String toString()
    {
        // Example: if super.toString() gives X, the result is "RgsIgtSbxObservedHandpayAlgorithm(
        // X )".
        return "RgsIgtSbxObservedHandpayAlgorithm( " + super.toString() + " )";
    }
}
