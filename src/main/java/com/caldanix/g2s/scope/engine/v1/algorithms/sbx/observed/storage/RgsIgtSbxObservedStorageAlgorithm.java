/*
 * Ties the IGT SBX observed-mode storage algorithm to the RGS storage config type and labels its
 * string form. All behaviour is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.storage.IgtSbxObservedStorageAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * RGS IGT SBX Observed Mode Storage Algorithm
 */
public final class RgsIgtSbxObservedStorageAlgorithm extends IgtSbxObservedStorageAlgorithm
{
    /**
     * Accepts only the RGS storage config and passes it and the EGM unchanged to the superclass.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedStorageAlgorithm( final RgsIgtSbxObservedStorageAlgorithmConfig config,
                                              final CoreSmartHostEgm egm )
    {
        super( config, egm );
    }

    @Override
    public String toString()
    {
        // A parent string "S" becomes "RgsIgtSbxObservedStorageAlgorithm( S )".
        return "RgsIgtSbxObservedStorageAlgorithm( "
               + super.toString()
               + " )";
    }
}
