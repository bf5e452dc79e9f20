package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.storage.IgtSbxDocumentedStorageAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 *
 * This class implements an IGT SBX Documented Storage Algorithm that is specific to RGS. It utilizes the
 * base class functionality of IGT SBX-Doc Storage.
 *
 */
public class RgsIgtSbxDocumentedStorageAlgorithm extends IgtSbxDocumentedStorageAlgorithm
{
    /**
     * The reflective constructor; base constructor config errors are passed on to the caller.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedStorageAlgorithm( RgsIgtSbxDocumentedStorageAlgorithmConfig algoConfig, CoreSmartHostEgm smartHostEgm )
        throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( algoConfig, smartHostEgm );
    }

    /**
     * Always reports success and never calls the base initAlgorithm.
     */
    public boolean initAlgorithm()
    {
        return ( true );
    }

    public String toString()
    {
        return ( "RgsIgtSbxDocumentedStorageAlgorithm( " + super.toString() + " )" );
    }

}
