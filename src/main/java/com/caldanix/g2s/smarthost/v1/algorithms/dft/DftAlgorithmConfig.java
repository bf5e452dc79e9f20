/*
 * Builds the DFT algorithm's configuration. The public two-argument constructor fixes DftAlgorithm
 * as the algorithm class, with the titles "DFT" and "dft". The protected constructors let a
 * subclass pass its own DftAlgorithm subclass and titles. The copy constructor builds from an
 * existing HostAlgorithmConfig and can throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.dft;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

/**
 * DFT Algorithm Config
 */
public class DftAlgorithmConfig
    extends HostAlgorithmConfig

{
    public DftAlgorithmConfig( final G2SSchemaVersion schemaVersion, final HostId hostId )
    {
        this( schemaVersion, DftAlgorithm.class, hostId );
    }

    @ClassUtil.NewInstanceConstructor
    public DftAlgorithmConfig( final HostAlgorithmConfig config )
        throws HostAlgorithmConfigException
    {
        super( config );
    }

    protected DftAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                  final Class<? extends DftAlgorithm> algorithmClass,
                                  final HostId hostId )
    {
        // Supplies the default titles for a DftAlgorithm subclass that does not give its own.
        this( schemaVersion, algorithmClass, "DFT", "dft", hostId );
    }

    protected DftAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                  final Class<? extends DftAlgorithm> algorithmClass,
                                  final String title,
                                  final String loggerTitle,
                                  final HostId hostId )
    {
        super( schemaVersion, algorithmClass, title, loggerTitle, hostId );
    }
}
