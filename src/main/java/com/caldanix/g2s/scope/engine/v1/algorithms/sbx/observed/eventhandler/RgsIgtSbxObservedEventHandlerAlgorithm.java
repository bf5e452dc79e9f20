/*
 * Ties the shared IGT SBX-observed event handler behaviour to the RGS config type. The constructor
 * only forwards its config and EGM to the superclass, and toString wraps the superclass text in
 * this class name, so all event handling is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.eventhandler.IgtSbxObservedEventHandlerAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedEventHandlerAlgorithm
    extends IgtSbxObservedEventHandlerAlgorithm
{
    /*************************************************************************
        CONSTRUCTION
     *************************************************************************/

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedEventHandlerAlgorithm(
        final RgsIgtSbxObservedEventHandlerAlgorithmConfig config,
        final CoreSmartHostEgm egm )
    {
        // Typing the parameter as the RGS config means only a
        // RgsIgtSbxObservedEventHandlerAlgorithmConfig can build this algorithm.
        super( config, egm );
    }

    /*************************************************************************
        STRING
     *************************************************************************/

    @Override
    public String toString()
    {
        // Example: if super.toString() gives X, the result is
        // "RgsIgtSbxObservedEventHandlerAlgorithm( X )".
        return "RgsIgtSbxObservedEventHandlerAlgorithm( " + super.toString() + " )";
    }

}
