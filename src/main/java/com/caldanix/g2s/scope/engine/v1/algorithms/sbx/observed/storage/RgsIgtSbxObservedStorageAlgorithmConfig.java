/*
 * Builds configuration for the RGS storage algorithm either from a schema version and host id with
 * fixed RGS titles, or from an existing HostAlgorithmConfig. The fixed-title path runs through the
 * protected constructor, which lets a subclass choose its own algorithm class and titles. Each
 * route ends in the IGT SBX storage config superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.storage.IgtSbxObservedStorageAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * RGS IGT SBX Observed Mode Storage Algorithm Configuration
 * 
 */
public class RgsIgtSbxObservedStorageAlgorithmConfig extends IgtSbxObservedStorageAlgorithmConfig
{
    /**
     * Supplies the RGS storage algorithm class, a display title and a shorter logger title, so
     * callers give only the schema version and host id.
     */
    public RgsIgtSbxObservedStorageAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                    final HostId hostId )
    {
        this( schemaVersion,
              RgsIgtSbxObservedStorageAlgorithm.class,
              "RGS IGT/SBX-Observed Storage",
              "rgs-sbx-obs-storage",
              hostId );
    }
    
    /**
     * Derives from a general HostAlgorithmConfig. A HostAlgorithmConfigException can only come
     * from the superclass, since nothing else runs here.
     */
    public RgsIgtSbxObservedStorageAlgorithmConfig( final HostAlgorithmConfig config )
        throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config );
    }

    /**
     * The algorithmConfig parameter carries an algorithm class. The RGS storage algorithm is
     * final, so it is the only class the bound accepts.
     */
    protected RgsIgtSbxObservedStorageAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                       final Class<? extends RgsIgtSbxObservedStorageAlgorithm> algorithmConfig,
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
