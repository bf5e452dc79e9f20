/*
 * Configures the RGS startup algorithm from a schema version, a host id and three startup
 * settings, fixing the algorithm class and both titles before handing everything to the IGT SBX
 * startup config superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.startup.IgtSbxObservedStartupAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * RGS IGT SBX Observed Mode Startup Algorithm Configuration
 */
public class RgsIgtSbxObservedStartupAlgorithmConfig extends IgtSbxObservedStartupAlgorithmConfig
{

    /**
     * The two flags and commsDisabledCount reach the superclass unchanged. No range check happens
     * here, so a zero or negative count arrives there as given.
     */
    public RgsIgtSbxObservedStartupAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                    final HostId hostId,
                                                    final boolean processSetCommChange,
                                                    final boolean processSetOptionChange,
                                                    final int commsDisabledCount )
    {
        // Pins RgsIgtSbxObservedStartupAlgorithm as the class to run, with a display title and a
        // shorter logger title.
        super( schemaVersion,
               RgsIgtSbxObservedStartupAlgorithm.class,
               "RGS IGT/SBX-Observed Startup",
               "rgs-sbx-obs-startup",
               hostId,
               processSetCommChange,
               processSetOptionChange,
               commsDisabledCount );
    }

}
