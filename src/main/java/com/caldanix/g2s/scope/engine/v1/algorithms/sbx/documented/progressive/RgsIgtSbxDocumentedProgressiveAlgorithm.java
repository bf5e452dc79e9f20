package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.progressive.IgtSbxDocumentedProgressiveAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 *
 * This class implements an RGS IGT/SBX Progressive Algorithm. The RGS version of this algorithm is no different
 * than the Base Igt Sbx Progressive Algorithm.
 *
 */
public class RgsIgtSbxDocumentedProgressiveAlgorithm extends IgtSbxDocumentedProgressiveAlgorithm
{
    /**
     * Reflective creation relies on this signature, and it may throw a config exception from the
     * base constructor.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedProgressiveAlgorithm( RgsIgtSbxDocumentedProgressiveAlgorithmConfig algoConfig, CoreSmartHostEgm smartHostEgm )
        throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( algoConfig, smartHostEgm );
    }

    /**
     * Always reports success without running the base initAlgorithm.
     */
    public boolean initAlgorithm()
    {
        return ( true );
    }

    public String toString()
    {
        return ( "RgsIgtSbxDocumentedProgressiveAlgorithm( " + super.toString() + " )" );
    }
}
