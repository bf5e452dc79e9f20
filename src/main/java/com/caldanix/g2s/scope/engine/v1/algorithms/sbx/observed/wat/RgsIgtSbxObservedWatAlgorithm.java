/*
 * Ties the IGT SBX observed-mode WAT algorithm to the RGS WAT config type and labels its string
 * form. All behaviour is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.wat.IgtSbxObservedWatAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * RGS IGT SBX Observed Mode WAT Algorithm
 */
public final class RgsIgtSbxObservedWatAlgorithm extends IgtSbxObservedWatAlgorithm
{
    /**
     * Accepts only the RGS WAT config and passes it and the EGM unchanged to the superclass.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedWatAlgorithm( final RgsIgtSbxObservedWatAlgorithmConfig config,
                                          final CoreSmartHostEgm egm )
    {
        super( config,
               egm );
    }

    @Override
    public String toString()
    {
        // A parent string "W" becomes "RgsIgtSbxObservedWatAlgorithm( W )".
        return "RgsIgtSbxObservedWatAlgorithm( "
                + super.toString()
                + " )";
    }
}
