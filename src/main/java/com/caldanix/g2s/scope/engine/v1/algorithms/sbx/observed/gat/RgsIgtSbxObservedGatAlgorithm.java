/*
 * Ties the shared IGT SBX-observed GAT behaviour to the RGS config type. The constructor only
 * forwards its config and EGM to the superclass, and toString wraps the superclass text in this
 * class name, so all GAT work is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gat.IgtSbxObservedGatAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedGatAlgorithm
    extends IgtSbxObservedGatAlgorithm
{
    /*************************************************************************
        CONSTRUCTION
     *************************************************************************/

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedGatAlgorithm(
        final RgsIgtSbxObservedGatAlgorithmConfig config,
        final CoreSmartHostEgm egm )
    {
        // Typing the parameter as the RGS config means only a RgsIgtSbxObservedGatAlgorithmConfig
        // can build this algorithm.
        super( config, egm );
    }

    /*************************************************************************
        STRING
     *************************************************************************/

    @Override
    public String toString()
    {
        // Example: if super.toString() gives X, the result is "RgsIgtSbxObservedGatAlgorithm( X
        // )".
        return "RgsIgtSbxObservedGatAlgorithm( " + super.toString() + " )";
    }
}
