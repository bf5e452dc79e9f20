/*
 * Builds configuration for the RGS progressive algorithm in one of two ways: from a schema version
 * and host id with fixed RGS titles, or from an existing HostAlgorithmConfig. The first way goes
 * through the protected constructor, which lets a subclass supply its own algorithm class and
 * titles. Every route ends in the IGT SBX progressive config superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.progressive.IgtSbxObservedProgressiveAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * RGS IGT SBX Observed Mode Progressive Algorithm Configuration
 *
 */
public class RgsIgtSbxObservedProgressiveAlgorithmConfig extends IgtSbxObservedProgressiveAlgorithmConfig
{
    /**
     * Fills in the RGS progressive algorithm class, a display title and a shorter logger title, so
     * callers supply only the schema version and host id.
     */
    public RgsIgtSbxObservedProgressiveAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                        final HostId hostId )
    {
        this( schemaVersion,
              RgsIgtSbxObservedProgressiveAlgorithm.class,
              "RGS IGT/SBX-Observed Progressive",
              "rgs-sbx-obs-progressive",
              hostId );
    }
    
    /**
     * Builds from a general HostAlgorithmConfig. Any HostAlgorithmConfigException comes from the
     * superclass, because this constructor does nothing else.
     */
    public RgsIgtSbxObservedProgressiveAlgorithmConfig( final HostAlgorithmConfig config )
        throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config );
    }

    /**
     * The algorithmConfig parameter holds an algorithm class bounded by the RGS progressive
     * algorithm. That class is final, so it is the only type the bound admits.
     */
    protected RgsIgtSbxObservedProgressiveAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                           final Class<? extends RgsIgtSbxObservedProgressiveAlgorithm> algorithmConfig,
                                                           final String title,
                                                           final String loggerTitle,
                                                           final HostId hostId )
    {
        super( schemaVersion,
               algorithmConfig,
               title,
               loggerTitle,
               hostId );
    }
}
