/*
 * Ties the IGT SBX observed-mode progressive algorithm to the RGS progressive config type and adds
 * only a labelled string form. All other behaviour is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.progressive.IgtSbxObservedProgressiveAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * RGS IGT SBX Observed Mode Progressive Algorithm
 */
public final class RgsIgtSbxObservedProgressiveAlgorithm extends IgtSbxObservedProgressiveAlgorithm
{
    /**
     * Accepts only the RGS progressive config and passes it and the EGM unchanged to the
     * superclass. Nothing else runs here, so the declared exception can come only from that super
     * call.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedProgressiveAlgorithm( final RgsIgtSbxObservedProgressiveAlgorithmConfig config,
                                                  final CoreSmartHostEgm egm )
        throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config, egm );
    }

    @Override
    public String toString()
    {
        // Wraps the superclass text in this class's name, so a parent string "P" becomes
        // "RgsIgtSbxObservedProgressiveAlgorithm( P )".
        return "RgsIgtSbxObservedProgressiveAlgorithm( "
               + super.toString()
               + " )";
    }
}
