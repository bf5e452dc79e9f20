/*
 * Builds configuration for the RGS WAT algorithm either from a schema version and host id with
 * fixed RGS titles, or from an existing HostAlgorithmConfig. The fixed-title path runs through the
 * protected constructor, which lets subclasses set their own algorithm class and titles. Each
 * route ends in the IGT SBX WAT config superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.wat.IgtSbxObservedWatAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * RGS IGT SBX Observed Mode WAT Algorithm Configuration
 * 
 */
public class RgsIgtSbxObservedWatAlgorithmConfig extends IgtSbxObservedWatAlgorithmConfig
{
    /**
     * Supplies the RGS WAT algorithm class, a display title and a shorter logger title, leaving
     * callers to give only the schema version and host id.
     */
    public RgsIgtSbxObservedWatAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                final HostId hostId )
    {
        this( schemaVersion,
              RgsIgtSbxObservedWatAlgorithm.class,
              "RGS IGT/SBX-Observed WAT",
              "rgs-sbx-obs-wat",
              hostId );
    }

    /**
     * Derives from a general HostAlgorithmConfig. A HostAlgorithmConfigException can arise only in
     * the superclass.
     */
    public RgsIgtSbxObservedWatAlgorithmConfig( final HostAlgorithmConfig config )
        throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config );
    }

    /**
     * algorithmClass is bounded by the final RGS WAT algorithm, so that class is the only one
     * accepted.
     */
    protected RgsIgtSbxObservedWatAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                   final Class<? extends RgsIgtSbxObservedWatAlgorithm> algorithmClass,
                                                   final String title,
                                                   final String loggerTitle,
                                                   final HostId hostId )
    {
        super( schemaVersion,
               algorithmClass,
               title,
               loggerTitle,
               hostId );
    }
}
