/*
 * Builds the config that selects RgsIgtSbxObservedMediaDisplayAlgorithm, either from a schema
 * version and host id with fixed display and logger titles, or by converting a generic
 * HostAlgorithmConfig. The protected constructor takes the algorithm class and labels explicitly,
 * so subclasses of this non-final config can supply their own labels.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.mediadisplay.IgtSbxObservedMediaDisplayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedMediaDisplayAlgorithmConfig
        extends IgtSbxObservedMediaDisplayAlgorithmConfig
{
    public RgsIgtSbxObservedMediaDisplayAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId
    )
    {
        // Calls super directly with the fixed labels instead of going through the protected
        // constructor; the same arguments reach the superclass either way.
        super(
                schemaVersion,
                RgsIgtSbxObservedMediaDisplayAlgorithm.class,
                "RGS IGT/SBX-Observed Media Display",
                "rgs-sbx-obs-media-display",
                hostId
        );
    }

    public RgsIgtSbxObservedMediaDisplayAlgorithmConfig( final HostAlgorithmConfig config )
    throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config );
    }

    protected RgsIgtSbxObservedMediaDisplayAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class< ? extends RgsIgtSbxObservedMediaDisplayAlgorithm > algorithmClass,
            final String title,
            final String loggerTitle,
            final HostId hostId
    )
    {
        super(
                schemaVersion,
                algorithmClass,
                title,
                loggerTitle,
                hostId
        );
    }
}
